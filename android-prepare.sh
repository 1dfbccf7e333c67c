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
assets="$t/merged-assets" # the app's assets and the AARs' (threetenabp's TZDB.dat)
rm -rf "$ex" "$gen" "$assets"
mkdir -p "$ex" "$gen" "$t/classes" "$t/test-classes/com/android/tools" "$assets"
cp -r "$base/src/main/assets/." "$assets/"

res_args=()
pkgs=()
unpack() { # aar, classes dir
  local d="$ex/$(basename "$1" .aar)"
  mkdir -p "$d"
  unzip -q -o "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qq -o "$j" -d "$2" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/MANIFEST.MF' >/dev/null
  done
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$assets/"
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

# aapt v1 has no navigation resource type: the app's res goes in staged, with res/navigation moved to
# res/xml, and R.java then gets a navigation class that names the same resources
app_res="$base/src/main/res"
if [ -d "$app_res/navigation" ]; then
  app_res="$ex/_app/res"
  mkdir -p "$app_res" && cp -r "$base/src/main/res/." "$app_res/"
  mkdir -p "$app_res/xml" && mv "$app_res"/navigation/*.xml "$app_res/xml/" && rmdir "$app_res/navigation"
fi

extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx 'net.ixmedor.bitcoin' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$app_res" "${res_args[@]}" -S "$ex/_ids/res" \
  -A "$assets" -I "$fw" -J "$gen" --extra-packages "$extra" -F "$t/resources.ap_"
if [ -d "$base/src/main/res/navigation" ]; then
  r="$gen/net/ixmedor/bitcoin/R.java"
  {
    echo '    public static final class navigation {'
    for f in "$base"/src/main/res/navigation/*.xml; do
      awk -v n="$(basename "$f" .xml)" '/ class xml /{x=1} x && index($0, " int " n "="){print; exit}' "$r"
    done
    echo '    }'
    echo '}'
  } > "$r.nav"
  sed -i '$d' "$r" && cat "$r.nav" >> "$r" && rm "$r.nav"
fi

abs=$(cd "$base" && pwd)
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$abs/target/resources.ap_
android_merged_manifest=$abs/src/main/AndroidManifest.xml
android_merged_assets=$abs/target/merged-assets
android_custom_package=net.ixmedor.bitcoin
EOF
