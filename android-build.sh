#!/usr/bin/env bash
# Android build step for one module, run by Maven in generate-sources: unpacks the AARs that
# maven-dependency-plugin copied to target/aars (classes into target/classes), links the app's
# resources with each AAR's by Debian's aapt (R classes for every package, target/resources.ap_),
# and writes Robolectric's test_config.properties.
set -euo pipefail
shopt -s nullglob
mod=$(cd "$1" && pwd)
t=$mod/target
manifest=$mod/src/main/AndroidManifest.xml
pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
args=(-S "$mod/src/main/res")
extra=()
for a in "$t"/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$t/classes" -x 'META-INF/*' >/dev/null 2>&1
  done
  if [ -d "$d/res" ]; then
    grep -rl '<id name=' "$d/res" | xargs -r sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' || true
    args+=(-S "$d/res")
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
opts=()
[ -d "$mod/src/main/assets" ] && opts=(-A "$mod/src/main/assets")
[ ${#extra[@]} -gt 0 ] && opts+=(--extra-packages "$(IFS=:; echo "${extra[*]}")")
aapt package -f -m --auto-add-overlay --non-constant-id -M "$manifest" "${args[@]}" "${opts[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  >/dev/null
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$t/resources.ap_
android_custom_package=$pkg
PROPS
