#!/usr/bin/env bash
# Android resource step, run by exec-maven-plugin in generate-sources, after
# maven-dependency-plugin has copied every AAR dependency (all scopes) to target/aar.
#  1. unpack each AAR, put its classes.jar content into target/classes
#     (= on the compile and the test class path; Maven ignores type "aar")
#  2. run Debian's aapt 1 over app res + every AAR's res -> target/resources.ap_
#     and R.java for the app package and for every library package that has an R
#  3. write com/android/tools/test_config.properties for Robolectric
set -euo pipefail
B=$(cd "${1:?usage: build-android.sh <basedir>}" && pwd)
T=$B/target
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$B/src/main/AndroidManifest.xml
X=$T/aar-x; GEN=$T/generated-sources/r; CFG=$T/test-classes/com/android/tools
rm -rf "$X" "$GEN"; mkdir -p "$X" "$GEN" "$T/classes" "$CFG"

if command -v unzip >/dev/null; then unz() { unzip -qo "$1" -d "$2"; }
else unz() { (cd "$2" && jar xf "$1"); }; fi

APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
RES=(-S "$B/src/main/res"); PKGS=()
for aar in "$T"/aar/*.aar; do
  d=$X/$(basename "$aar" .aar); mkdir -p "$d"
  unz "$aar" "$d"
  if [ -f "$d/classes.jar" ]; then unz "$d/classes.jar" "$T/classes"; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt 1 does not know the <id name="x"/> short form
    find "$d/res" -path '*/values*' -name '*.xml' -exec \
      sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    # android:lStar (API 31) is unknown to the API 29 framework-res.apk
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i '/<attr name="android:lStar"[[:space:]]*\/>/d' {} +
    RES+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ "$p" != "$APP_PKG" ]; then PKGS+=("$p"); fi
  fi
done
rm -rf "$T/classes/META-INF/MANIFEST.MF"

aapt package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FW" "${RES[@]}" \
  -J "$GEN" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -F "$T/resources.ap_"

# androidx.core reads R.styleable.ColorStateListItem_android_lStar: alias it to lStar's index
find "$GEN" -name R.java -exec sed -i -E \
  's/^([[:space:]]*)public static final int ColorStateListItem_lStar[[:space:]]*=[[:space:]]*([0-9]+);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' {} +

cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
