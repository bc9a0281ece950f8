#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AARs that Maven copied into
# target/aars (classes.jar into target/classes, res/ into target/aar-res/<group.artifact>),
# rewrites the three things aapt1 refuses in library resources, links the app's resources
# with them (generating R classes) and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aar-res" "$T/generated-sources/r" "$T/test-config/com/android/tools"
pkgs=()
resdirs=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar-res/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir/x"
    [ -f "$dir/x/classes.jar" ] && unzip -q -o "$dir/x/classes.jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true
    [ -d "$dir/x/res" ] && mv "$dir/x/res" "$dir/res"
    grep -o 'package="[^"]*"' "$dir/x/AndroidManifest.xml" | head -1 | cut -d'"' -f2 > "$dir/package"
    rm -rf "$dir/x"
    [ -d "$dir/res" ] && python3 scripts/fix-aar-res.py "$dir/res"
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resdirs+=(-S "$dir/res")
    pkgs+=("$(cat "$dir/package")")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  "${assets[@]}" -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"
cat > "$T/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.lorrodex.mcpe
PROPS
