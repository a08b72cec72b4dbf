/*
 * Plays keyboard click sounds and key haptics, using either a downloaded sound pack or the
 * platform's key click effects. The single instance reads the selected sound record from
 * SoundDbOperator. When that record's directory exists, four .ogg samples are loaded into a
 * SoundPool; otherwise the four tracks map to AudioManager effect constants. playSound turns a key
 * code into a track and plays it on whichever path is active. onSettingsChanged must run before
 * platform effects or haptics are used, and releaseSound frees both pools and drops the instance.
 */
package com.zalvilor.android.keyboard.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.SparseArray;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.common.FileUtils;
import com.android.inputmethod.latin.settings.SettingsValues;

import java.util.HashMap;
import java.util.Map;

public class CustomSoundManager {
    private final static int SOUND_QUALITY = 5;
    public static final int SOUND_DEFAULT_NUMBER = 4;
    public static final int SOUND_ID_COLORKEY_DEFAULT=1;
    private final static int MAX_STREAM = 10;
    private final static int SILENCEVOICE = -1;
    public final static int WRITERVOICE = 1;
    public final static int DELETEVOICE = 2;
    public final static int ENTERVOICE = 3;
    public final static int SPACEVOICE = 4;
    private static final int DEFAULT_PRIORITY = 1;
    private static final int DEFAULT_LOOP = 0;
    private static final int DEFAULT_RATE = 1;
    private static final int DEFAULT_LEFTORRIGHT = 1;
    private SoundPool mSoundPool;
    private SoundInfo mSoundInfo;
    private Context mContext;
    private static CustomSoundManager sCustomSoundManager;
    /**
     * Maps the track constants WRITERVOICE to SPACEVOICE to SoundPool sample ids when
     * mIsSelfEnable is true, or to AudioManager FX_KEYPRESS constants otherwise; it stays empty
     * when no sound record is selected.
     */
    private  SparseArray<Integer> mArray;
    private static final String mWriterVoice = "/voice_writer.ogg";
    private static final String mDeleteVoice = "/voice_delete.ogg";
    private static final String mEnterVoice = "/voice_enter.ogg";
    private static final String mSpaceVoice = "/voice_space.ogg";
    private int mSoundId;
    private String mPath;
    /**
     * True only while the selected record's file path exists; it decides whether playSound uses
     * mSoundPool or AudioManager.playSoundEffect.
     */
    private boolean mIsSelfEnable=false;
    private AudioManager mAudioManager;
    private SoundPool mTextSoundPool;
    private Map<String,Integer> mTextMap=new HashMap<>();

    private CustomSoundManager(Context context) {
        mContext=context;
        mSoundPool = new SoundPool(MAX_STREAM, AudioManager.STREAM_SYSTEM, SOUND_QUALITY);
        mTextSoundPool=new SoundPool(MAX_STREAM, AudioManager.STREAM_SYSTEM, SOUND_QUALITY);
        mAudioManager=(AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        // isSelfSound must run first, because it sets mSoundInfo and mPath, which initData reads
        // to choose and locate the samples.
        mIsSelfEnable=isSelfSound();
        initData();
    }
    /**
     * Only the first call's context is kept, until releaseSound. Later calls return the same
     * instance and ignore their argument.
     */
    public static CustomSoundManager getVoiceManagerInstances(Context context){
        if(null==sCustomSoundManager){
            sCustomSoundManager =new CustomSoundManager(context);
        }
        return sCustomSoundManager;
    }

    private void initData(){
        // The previous set's samples are unloaded. While the map holds effect ids no sample is
        // loaded, so those unloads do nothing.
        for (int i = 0; mArray != null && i < mArray.size(); i++) {
            mSoundPool.unload(mArray.valueAt(i));
        }
        mArray = new SparseArray<>();
        if(mIsSelfEnable){
            int writid=mSoundPool.load(mPath + mWriterVoice, DEFAULT_PRIORITY);
            int deletid=mSoundPool.load(mPath + mDeleteVoice, DEFAULT_PRIORITY);
            int enterid=mSoundPool.load(mPath + mEnterVoice, DEFAULT_PRIORITY);
            int spaceid=mSoundPool.load(mPath + mSpaceVoice, DEFAULT_PRIORITY);
            mArray.put(WRITERVOICE,writid);
            mArray.put(DELETEVOICE,deletid);
            mArray.put(ENTERVOICE,enterid);
            mArray.put(SPACEVOICE,spaceid);
        }else if(null!=mSoundInfo){
            // system key click effects
            mArray.put(WRITERVOICE,AudioManager.FX_KEYPRESS_STANDARD);
            mArray.put(DELETEVOICE,AudioManager.FX_KEYPRESS_DELETE);
            mArray.put(ENTERVOICE,AudioManager.FX_KEYPRESS_RETURN);
            mArray.put(SPACEVOICE,AudioManager.FX_KEYPRESS_SPACEBAR);
        }
    }

    /**
     * Plays the writer sample in the directory path through the text pool. An id found in mTextMap
     * is played directly; otherwise the sample is loaded and a load-complete listener plays
     * whatever sample of this pool finishes loading. The listener belongs to the whole pool, so
     * each new load replaces the previous one.
     */
    public void playText(String path){
        int voiceid;
        if(null!=mTextMap.get(path)){
            voiceid= mTextMap.get(path);
        }else{
            voiceid=mTextSoundPool.load(path+mWriterVoice, DEFAULT_PRIORITY);
            mTextSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    mTextSoundPool.play(sampleId,1, 1, DEFAULT_PRIORITY, DEFAULT_LOOP,
                            DEFAULT_RATE);
                }
            });
        }
        mTextSoundPool.play(voiceid,1, 1, DEFAULT_PRIORITY, DEFAULT_LOOP,
                DEFAULT_RATE);
    }

    public void playSound(int code) {
        int track;

        // Example: code ' ' selects SPACEVOICE, which with platform effects holds
        // FX_KEYPRESS_SPACEBAR, played at the keypress volume from the settings. Any code other
        // than delete, space and newline falls to WRITERVOICE.
        switch (code) {
            case LatinIME.CODE_DELETE:
                track = DELETEVOICE;
                break;
            case ' ':
                track = SPACEVOICE;
                break;
            case '\n':
                track = ENTERVOICE;
                break;
            default:
                track = WRITERVOICE;
        }
        int sound=SILENCEVOICE;
        // The map is read only when all four tracks are present. Otherwise sound stays
        // SILENCEVOICE (-1).
        if(mArray.size()==SOUND_DEFAULT_NUMBER){
            sound = mArray.get(track);
        }
        // Custom samples play once, at full left and right volume and normal rate; the settings
        // volume applies only to the platform effect path.
        if(mIsSelfEnable) {
            mSoundPool.play(sound, 1, 1, DEFAULT_PRIORITY, DEFAULT_LOOP,
                    DEFAULT_RATE);
        }else{
            if (sound != SILENCEVOICE) {
                mAudioManager.playSoundEffect(
                        sound,
                        getSettingsVolume());
            }
        }
    }

    /**
     * Stores the chosen id as selected, then rebuilds the flag and the track map from the
     * database, which also unloads the previous pack's samples.
     */
    public void  switchSoundById(int id){
        if(id==SOUND_ID_COLORKEY_DEFAULT){
            mIsSelfEnable=false;
        }
        SoundDbOperator.setSelected(mContext,id);
        initKeyboardSound();
    }

    private void initKeyboardSound() {
        mIsSelfEnable=isSelfSound();
        initData();
    }

    public void releaseSound(){
        if(null!=mSoundPool){
            mSoundPool.release();
        }
        if(null!=mTextSoundPool){
            mTextSoundPool.release();
        }
        // The next getVoiceManagerInstances makes a new manager with new pools.
        sCustomSoundManager = null;
    }

    private boolean isSelfSound(){
        boolean iscustom=false;
        mSoundInfo = SoundDbOperator.querySelectedSound(mContext);
        if(null!=mSoundInfo){
            mSoundId=mSoundInfo.getId();
            // A missing file with an id above SOUND_ID_COLORKEY_DEFAULT deletes that record, while
            // the default record is kept. In this case mPath keeps its previous value and the
            // method returns false.
            if(!FileUtils.isFileExists(mSoundInfo.getFilePath())){
                if(mSoundId>SOUND_ID_COLORKEY_DEFAULT){
                    SoundDbOperator.deleteByVoiceId(mContext,mSoundId);
                }
            }else{
                mPath=mSoundInfo.getFilePath();
                iscustom=true;
            }
        }
        return iscustom;
    }

    private boolean mSoundOn;
    private SettingsValues mSettingsValues;

    /**
     * True only when settings have been received, their sound switch is on and the ringer is in
     * normal mode; silent or vibrate mode gives false.
     */
    private boolean reevaluateIfSoundIsOn() {
        return mSettingsValues != null && mSettingsValues.mSoundOn
                && mAudioManager != null
                && mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    public void vibrate(final long milliseconds,Vibrator vibrator) {

        if (vibrator == null) {
            return;
        }
        vibrator.vibrate(milliseconds);
    }

    public void performHapticFeedback(final View viewToPerformHapticFeedbackOn,
            Vibrator vibrator) {
        // mSettingsValues must already be set by onSettingsChanged. A duration of zero or more
        // drives the vibrator directly; a negative one falls back to the view's keyboard-tap
        // feedback, which ignores the global haptic setting.
        if (mSettingsValues.mVibrateOn) {
            if (mSettingsValues.mKeypressVibrationDuration >= 0) {
                vibrate(mSettingsValues.mKeypressVibrationDuration,vibrator);
            } else if (viewToPerformHapticFeedbackOn != null) {
                viewToPerformHapticFeedbackOn.performHapticFeedback(
                        HapticFeedbackConstants.KEYBOARD_TAP,
                        HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            }
        }
    }
    public void onSettingsChanged(final SettingsValues settingsValues) {
        mSettingsValues = settingsValues;
        mSoundOn = reevaluateIfSoundIsOn();
    }

    public void onRingerModeChanged() {
        mSoundOn = reevaluateIfSoundIsOn();
    }

    public float getSettingsVolume() {
        return mSettingsValues.mKeypressSoundVolume;
    }

    public boolean isSoundOn(){
        return mSoundOn ;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }
}
