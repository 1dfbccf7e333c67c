#!/usr/bin/env bash
# Android steps that Maven has no plugin for here: unpacks the AARs that the dependency plugin copied (their
# classes into target/classes, the test-only ones into target/test-classes), and runs Debian's aapt (v1) to make
# R.java for the app and each library package plus the resources apk that Robolectric loads.
set -euo pipefail
base="${1:-.}"
t="$base/target"
ex="$t/aar-unpacked"
gen="$t/generated-sources/r"
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf "$ex" "$gen"
mkdir -p "$ex" "$gen" "$t/classes" "$t/test-classes/com/android/tools"

res_args=()
pkgs=()
unpack() { # aar, classes dir
  local d="$ex/$(basename "$1" .aar)"
  mkdir -p "$d"
  unzip -q -o "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qq -o "$j" -d "$2" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/MANIFEST.MF' >/dev/null
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 does not read these aapt2-only forms
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' \
      -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
      -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' {} +
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
}
for a in "$t"/aars/*.aar; do unpack "$a" "$t/classes"; done
for a in "$t"/test-aars/*.aar; do
  [ -f "$t/aars/$(basename "$a")" ] || unpack "$a" "$t/test-classes"
done

# every @+id declared once, so that an @id used before its @+id resolves
ids="$ex/_ids/res/values"
mkdir -p "$ids"
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' "$base/src/main/res" "$ex"/*/res 2>/dev/null | sed 's/@+id\///' | sort -u |
    sed 's/.*/<item type="id" name="&"\/>/'
  echo '</resources>'
} > "$ids/ids.xml"

extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx 'net.ixmedor.bitcoin' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" -S "$ex/_ids/res" \
  -A "$base/src/main/assets" -I "$fw" -J "$gen" --extra-packages "$extra" -F "$t/resources.ap_"

abs=$(cd "$base" && pwd)
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$abs/target/resources.ap_
android_merged_manifest=$abs/src/main/AndroidManifest.xml
android_merged_assets=$abs/src/main/assets
android_custom_package=net.ixmedor.bitcoin
EOF
