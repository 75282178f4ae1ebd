#!/bin/sh
# Run by Maven (exec-maven-plugin, generate-sources) from the project root.
# In:  target/aars/*.aar, target/test-aars/*.aar   (maven-dependency-plugin copy-dependencies)
# Out: AAR classes unpacked into target/classes and target/test-classes,
#      R.java (app + one per library package) in target/generated-sources/r,
#      compiled resources in target/app.ap_ (read by Robolectric via test_config.properties).
set -eu
sh ./install-aapt.sh

unaar() { # $1 folder of .aar files, $2 where each AAR is unpacked, $3 class folder for their classes
  [ -d "$1" ] || return 0
  list=$(ls -l "$1")
  [ "$list" = "$(cat "$3/.aars" 2>/dev/null)" ] && return 0
  rm -rf "$2"
  for aar in "$1"/*.aar; do
    d=$2/$(basename "$aar" .aar)
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ ! -f "$jar" ] || unzip -qo "$jar" -d "$3"
    done
  done
  echo "$list" > "$3/.aars"
}
mkdir -p target/classes target/test-classes
unaar target/aars target/aar target/classes
unaar target/test-aars target/test-aar target/test-classes

# aapt: skip when neither the app's resources nor the AARs changed since the last run
if [ -f target/app.ap_ ] && [ -z "$(find src/main/AndroidManifest.xml src/main/res target/aar -newer target/app.ap_ | head -1)" ]; then
  exit 0
fi
res=""; pkgs=""
for d in target/aar/*; do
  [ ! -d "$d/res" ] || res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
rm -rf target/generated-sources/r && mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml -S src/main/res $res \
  -J target/generated-sources/r -F target/app.ap_ \
  --extra-packages "${pkgs#:}"
