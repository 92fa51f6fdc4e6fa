#!/usr/bin/env bash
# Run by Maven (pom.xml) in generate-sources: unpacks each AAR that it copied to target/aars,
# puts the app's AAR classes in target/classes, and has Debian's aapt make R and the resource
# apk that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
A=$T/aars
GEN=$T/generated-sources/r
rm -rf "$A/x" "$GEN"
mkdir -p "$GEN" $T/classes $T/test-classes/com/android/tools
res=()
pkgs=()
for aar in "$A"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$A/x/$name
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  # Robolectric's own AARs (test scope) go on the test class path only.
  case "$name" in
    monitor|espresso-idling-resource) out=$T/test-classes ;;
    *) out=$T/classes ;;
  esac
  unzip -qo "$dir/classes.jar" -d "$out"
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" -A src/main/assets -J "$GEN" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=olla.mobile.khmerdailynews
EOF
