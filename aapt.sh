#!/bin/bash
# Unpacks the AARs' classes and links all resources into R.java (under the manifest package and the packages
# the code imports R from) and a resource apk for Robolectric.
set -e
t=target
mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=(-S src/main/res); pkgs=(com.zalvilor.android.keyboard io.imoji.sdk); assets=(-A $t/assets)
fw=/usr/share/android-framework-res/framework-res.apk
# Assets: src/main/assets plus the bundled packs, each folder src/main/packs/<skin|sound>/<name> (a manifest,
# its res/ and files for the top of the package) built into $t/assets/<skin|sound>/<name>.apk.
rm -rf $t/assets; mkdir -p $t/assets; [ -d src/main/assets ] && cp -r src/main/assets/. $t/assets/
for d in src/main/packs/*/*; do
  apk=$(pwd)/$t/assets/$(basename $(dirname $d))/$(basename $d).apk; mkdir -p $(dirname $apk)
  r=(); [ -d $d/res ] && r=(-S $d/res)
  aapt package -f -M $d/AndroidManifest.xml "${r[@]}" -I $fw -F $apk
  (cd $d && aapt add $apk $(ls | grep -v -x -e AndroidManifest.xml -e res) >/dev/null)
done
for a in $t/aar/*.aar; do
  d=${a%.aar}; mkdir -p $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && (cd $t/classes && unzip -qo ../../$d/classes.jar -x 'META-INF/*')
  [ -d $d/res ] && [ -n "$(ls $d/res)" ] && res+=(-S $d/res) && pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I $fw -J $t/generated-sources/r \
  --extra-packages $(IFS=:; echo "${pkgs[*]}") -F $t/resources.ap_
echo "android_resource_apk=$(pwd)/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
echo "android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml" >> $t/test-classes/com/android/tools/test_config.properties
