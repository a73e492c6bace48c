#!/usr/bin/env bash
# Maven runs this at generate-sources (see pom.xml). It puts the AAR libraries' classes on the class
# paths, compiles the resources with Debian's aapt (v1) into R.java and a resource apk, and writes
# the file through which Robolectric finds them.
#   in:  target/aar/main/*.aar, target/aar/test/*.aar (copied there by maven-dependency-plugin)
#   out: target/classes, target/test-classes (AAR classes), target/generated-sources/r (R.java),
#        target/aapt/resources.ap_, target/test-classes/com/android/tools/test_config.properties
set -euo pipefail

cd "$(dirname "$0")/.."
base=$(pwd)
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
app_package=com.hdwallpaper.wallpaperapp

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install android-framework-res" >&2; exit 1; }

# Start clean, so that classes or resources of a library version no longer used do not linger.
rm -rf "$target/aar/unpacked" "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/aapt"
mkdir -p "$target/aar/unpacked" "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/aapt"

res_dirs=()
packages=()
# Unpacks each AAR of $1 and extracts its classes.jar and libs/*.jar into $2.
unpack() {
  local aar dir jar
  for aar in "$target/aar/$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$target/aar/unpacked/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    if [ "$1" = main ] && [ -n "$(find "$dir/res" -type f 2>/dev/null | head -n 1)" ]; then
      res_dirs+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
}
unpack main "$target/classes"
unpack test "$target/test-classes"

# Text fixes that aapt v1 needs in some AAR resources: in values, <id name="x"/> becomes
# <item type="id" name="x"/> and android: attrs lose their format; in layouts, an id used before
# the line that declares it (@id/x) is declared where used (@+id/x).
find "$target/aar/unpacked" -path '*/res/values*' -name '*.xml' -exec sed -i \
  -e 's|<id name="\([^"]*\)" */>|<item type="id" name="\1"/>|g' \
  -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' \
  -e 's|\(<attr name="android:[^"]*"\) format="[^"]*"|\1|g' {} +
find "$target/aar/unpacked" -path '*/res/layout*' -name '*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" -A src/main/assets -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/aapt/resources.ap_" \
  --custom-package "$app_package" --extra-packages "$extra"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/aapt/resources.ap_
android_custom_package=$app_package
EOF
