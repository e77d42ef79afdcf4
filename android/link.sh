#!/usr/bin/env bash
# Unpacks each AAR, puts its classes into this module's jar, links the app's resources and every
# AAR's with Debian's aapt (R classes and resources.ap_), and writes Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")"
root=$(cd .. && pwd)
t=$PWD/target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes/com/android/tools" "$t/generated-sources/r"
res=(-S "$root/src/main/res")
packages=(library.amistad.pl.recorder pl.norririo.library.bug_reporting_library pl.norririo.treespot.appGuide
  pl.norririo.treespot.appGuideUi pl.norririo.treespot.guideCommon pl.norririo.treespot.application_core pl.norririo.treespot.application_settings
  pl.norririo.treespot.report pl.norririo.treespot.treespotaudioguide)
for aar in "$t"/aars/*.aar; do
  d="$t/aar/$(basename "$aar" .aar)"
  mkdir -p "$d" && (cd "$d" && jar xf "$aar")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$t/classes" && jar xf "$j")
  done
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  if [ -d "$d/res" ]; then
    # aapt 1 does not read three newer forms: rewrite them in the unpacked copy.
    find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    find "$d/res" -name '*.xml' -path '*/layout*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    res+=(-S "$d/res")
  fi
done
packages+=(pl.norririo.library.appReviewUiLibrary)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
mkdir -p "$root/src/main/assets"
# Robolectric reads the assets from the resource APK.
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --extra-packages "$extra" -A "$root/src/main/assets" -F "$t/resources.ap_"
cat > "$t/classes/com/android/tools/test_config.properties" <<CONF
android_resource_apk=$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=pl.norririo.treespot.nadlesnictwogdansk
CONF
