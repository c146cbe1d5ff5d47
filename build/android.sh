#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AARs that Maven copied to target/aar (their
# classes go to target/classes, their res/ to aapt), makes R and the resource package with aapt,
# writes the file through which Robolectric finds them, and builds the native libraries.
# Argument: the JDK home (for jni.h).
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t=$root/target
rm -rf "$t/aar-unpacked" "$t/generated-sources/r"
mkdir -p "$t/aar-unpacked" "$t/classes" "$t/generated-sources/r" "$t/native" "$t/test-classes/com/android/tools"

res=() packages=()
for aar in "$t"/aar/*.aar; do
  dir=$t/aar-unpacked/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$t/classes"
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=info.izminitel.golosaaa
PROPS

g++ -std=c++17 -O2 -shared -fPIC -o "$t/native/libfmod.so" "$root"/stubs/fmod/*.cpp
g++ -std=c++17 -O2 -shared -fPIC -I"$1/include" -I"$1/include/linux" -I"$root/stubs/fmod" \
  -o "$t/native/libvoicechanger.so" "$root"/src/main/cpp/*.cpp -L"$t/native" -lfmod -Wl,-rpath,'$ORIGIN' -pthread
