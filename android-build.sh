#!/usr/bin/env bash
# Build step that Maven runs before compiling: unpacks the AARs copied into target/aars, puts their
# classes into target/classes (so they are on the compile and test class paths), and runs Debian's
# aapt to write R for the app and each AAR package, and the resource apk that Robolectric reads.
set -euo pipefail
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes/com/android/tools" "$t/generated-sources/r"
res=() pkgs=()
# androidx.core goes first: support-compat ships classes of the same names, and its copies must stay.
for a in "$t"/aars/androidx.core.core-*.aar $(ls "$t"/aars/*.aar | grep -v '/androidx.core.core-'); do
  d="$t/aar/$(basename "$a" .aar)"
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qqo "$j" -d "$t/classes"
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/resources.ap_"
# The app commits its own com.bravavel.vea.Manifest.
rm -f "$t/generated-sources/r/com/bravavel/vea/Manifest.java"
cat > "$t/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.bravavel.vea
PROPS
