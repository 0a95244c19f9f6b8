# Unpacks the AARs and the PullToRefresh apklib, then makes R and resources.ap_ with Debian's aapt.
set -e
mkdir -p target/generated-sources/r target/test-classes/com/android/tools target/classes target/ptr
for a in target/aars/*.aar; do n=$(basename $a .aar); d=target/aar/$n; mkdir -p $d; (cd $d && unzip -o -q ../../../$a)
  if [ "$n" = androidx.test.monitor ]; then (cd target/test-classes && unzip -o -q ../aar/$n/classes.jar)
  else (cd target/classes && unzip -o -q ../aar/$n/classes.jar); fi; done
(cd target/ptr && unzip -o -q ../aars/*pulltorefresh*.apklib)
S=""; for d in target/aar/*/res target/ptr/res; do [ -d "$d" ] && S="$S -S $d"; done
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.fragment:android.support.coreui:android.support.coreutils:com.handmark.pulltorefresh.library \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > target/test-classes/com/android/tools/test_config.properties
