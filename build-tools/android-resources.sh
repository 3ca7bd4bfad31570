#!/bin/bash
# Unpacks the AAR dependencies onto the class path and runs Debian's aapt to make R and the
# resource table (target/resources.ap_) that Robolectric loads. Called by pom.xml in generate-sources.
set -euo pipefail
BASE="$1"; TARGET="$2"
AARS="$TARGET/aar-files"; OUT="$TARGET/aar"; CLASSES="$TARGET/classes"
mkdir -p "$OUT" "$CLASSES" "$TARGET/generated-sources/r"
RES_ARGS=(); PACKAGES=()
for aar in "$AARS"/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$OUT/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$CLASSES"
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$CLASSES"; done
    if [ -d "$dir/res" ]; then
      # What Debian's aapt (Android 10) rejects in newer AARs.
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
      find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES_ARGS+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PACKAGES+=("$pkg")
done
EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" \
  -A "$BASE/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$EXTRA" \
  -J "$TARGET/generated-sources/r" -F "$TARGET/resources.ap_"
