#!/bin/sh
# Android resource + AAR step, run by Maven (exec-maven-plugin, generate-sources) in the project dir,
# after dependency:copy-dependencies put the main AARs in target/aar and the test AARs in target/aar-test.
#  1. unpack every AAR; its classes.jar goes to target/classes (test AARs: target/test-classes)
#  2. aapt: app res + each main AAR's res -> target/resources.ap_ and R.java for the app package,
#     cn.quavotia and every AAR package (same ids everywhere)
#  3. write com/android/tools/test_config.properties (Robolectric binary-resources config)
set -e
B=$(pwd); T=$B/target
FW=/usr/share/android-framework-res/framework-res.apk
PKGS=cn.quavotia; RES=
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
for a in "$T"/aar/*.aar "$T"/aar-test/*.aar; do
  [ -f "$a" ] || continue
  d=$T/aar-x/$(basename "$a" .aar); mkdir -p "$d"; unzip -qo "$a" -d "$d"
  case $a in */aar-test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d "$out"
  if [ "$out" = "$T/classes" ] && [ -n "$(find "$d/res" -type f 2>/dev/null | head -1)" ]; then
    # aapt (v1) does not understand the aapt2 shorthand <id name="x"/> (lifecycle, savedstate)
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    RES="$RES -S $d/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $RES \
  -I "$FW" --extra-packages "$PKGS" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.brinotia.math
PROPS
