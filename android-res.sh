#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# has copied the AARs to $T/aar (compile/runtime scope) and $T/aar-test (test scope).
#  1. unpacks every AAR; puts its classes.jar (+ libs/*.jar) classes into $T/classes
#     (test AARs: $T/test-classes): Maven never puts an AAR on a class path, but it
#     always puts these two output directories on javac's and Surefire's class paths;
#  2. runs aapt: R.java for the app and for every AAR that has resources (--extra-packages),
#     app res first (wins), AAR res as overlays; packages the linked resources into $T/app.ap_.
set -euo pipefail
cd "$(dirname "$0")"
T=${1:-target}
AAPT=${AAPT:-/usr/bin/aapt}
ANDROID_JAR=${ANDROID_JAR:-/usr/share/android-framework-res/framework-res.apk}

unpack() { # $1 = dir holding *.aar, $2 = class output dir
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
  done
}
unpack "$T/aar" "$T/classes"
unpack "$T/aar-test" "$T/test-classes"

res=(-S src/main/res)
pkgs=()
for d in "$T"/aar/*/; do
  d=${d%/}
  if [ -n "$(find "$d/res" -type f 2>/dev/null | head -1)" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p "$T/generated-sources/r"
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
"$AAPT" package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I "$ANDROID_JAR" \
  -J "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F "$T/app.ap_"
