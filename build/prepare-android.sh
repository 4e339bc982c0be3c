#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class path
# (target/classes, or target/test-classes for test AARs) and compiles the app's resources
# with Debian's aapt into target/resources.ap_ and R.java under target/generated-sources/r.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res=()
pkgs=()
# Library classes that a stand-in under stubs/ replaces are not unpacked.
replaced=()
for f in $(cd stubs 2>/dev/null && find . -mindepth 2 -name '*.java' | cut -d/ -f3-); do
  replaced+=("${f%.java}.class")
done
for scope in main test; do
  out="$T/classes"; [ "$scope" = test ] && out="$T/test-classes"
  for a in "$T/aars/$scope"/*.aar; do
    [ -e "$a" ] || continue
    d="$T/aar/$(basename "$a" .aar)"
    mkdir -p "$d"
    unzip -qo "$a" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -e "$j" ] && unzip -qo "$j" -d "$out" -x "META-INF/*" "${replaced[@]}" 2>/dev/null || true
    done
    [ "$scope" = main ] || continue
    if [ -d "$d/res" ]; then
      # aapt reads <item type="id" name="…"/>, not <id name="…"/>
      find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
      res+=(-S "$d/res")
    fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  done
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -F "$T/resources.ap_" -J "$T/generated-sources/r" \
  --extra-packages "$extra"
