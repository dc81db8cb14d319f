#!/usr/bin/env bash
# Puts the classes of every AAR dependency on the class path (unzipped into target/classes, test-only
# ones into target/test-classes) and runs Debian's aapt once: R.java for the app and for each library
# whose code reads its own R, and the resource APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes" "$T/aars/unpacked" "$T/generated-sources/r"

ressdirs=()
packages=()
unpack() { # $1 = folder of copied AARs, $2 = class output folder
  [ -d "$1" ] || return 0
  while IFS= read -r aar; do
    name=${aar#"$1"/}
    dir="$T/aars/unpacked/${name//\//_}"
    if [ ! -f "$dir/.done" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
      [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2"
      for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$2"; done
      rm -f "$2/META-INF/MANIFEST.MF"
      touch "$dir/.done"
    fi
    if [ "$2" = "$T/classes" ]; then
      if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then ressdirs+=(-S "$dir/res"); fi
      if [ -s "$dir/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
      fi
    fi
  done < <(find "$1" -name '*.aar' | sort)
}
unpack "$T/aars/main" "$T/classes"
unpack "$T/aars/test" "$T/test-classes"

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${ressdirs[@]}" -A src/main/assets \
  -m -J "$T/generated-sources/r" --extra-packages "$extra" \
  -F "$T/myerestire.ap_"
