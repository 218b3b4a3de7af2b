#!/bin/sh
# Run by Maven (generate-sources): puts the AARs' classes on the class path, makes R and the
# resource package with Debian's aapt, tells Robolectric where they are, and builds the native
# SBC encoder over libsbc.
# Usage: android-build.sh TARGET_DIR JAVA_HOME FRAMEWORK_RES_APK
set -e
t=$1
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/native" "$t/test-classes/com/android/tools"
res=''
pkgs='com.demo.sisyphus.hellorobot'
for f in "$t"/aar/*.aar; do
  d="$t/aar/$(basename "$f" .aar)"
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -x 'META-INF/*' -d "$t/classes"; fi
  if [ -d "$d/res" ]; then
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  --extra-packages "$pkgs" -I "$3" -J "$t/generated-sources/r" -F "$t/resources.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.quavidex.caller\n' \
  "$t/resources.ap_" "$(pwd)/src/main/AndroidManifest.xml" > "$t/test-classes/com/android/tools/test_config.properties"
gcc -shared -fPIC -O2 -I"$2/include" -I"$2/include/linux" src/main/jni/quavidexSbcEncode.c \
  -o "$t/native/libquavidexSbcEncode.so" -lsbc
