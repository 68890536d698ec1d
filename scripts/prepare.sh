#!/usr/bin/env bash
# Run by Maven in generate-sources (pom.xml): unzips the AARs that maven-dependency-plugin copied,
# builds the resource table and R classes with Debian's aapt, writes Robolectric's test config and
# lays out the sources to compile (src/main/java and stubs/, less scripts/excluded-sources.txt).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# 1. AAR contents: classes into target/classes (target/test-classes for the test AARs), res and
#    assets kept aside.
mkdir -p "$T/classes" "$T/test-classes" "$T/aar-x" "$T/aar-res" "$T/assets"
for dir in aars aars-test; do
  out="$T/classes"
  [ "$dir" = aars-test ] && out="$T/test-classes"
  for aar in "$T/$dir"/*.aar; do
    name=$(basename "$aar" .aar)
    x="$T/aar-x/$name"
    if [ ! -d "$x" ]; then
      mkdir -p "$x"
      unzip -qo "$aar" -d "$x"
      for jar in "$x"/classes.jar "$x"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x "META-INF/MANIFEST.MF" "META-INF/versions/*" "module-info.class" > /dev/null 2>&1
      done
      # aapt1 rejects a few forms that newer library resources use.
      if [ "$dir" = aars ] && [ -d "$x/res" ]; then
        cp -r "$x/res" "$T/aar-res/$name"
        find "$T/aar-res/$name" -path '*/values*' -name '*.xml' -exec perl -0pi -e \
          's/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
           s/(<attr name="android:[^"]+") format="[^"]*"/$1/g;
           s/<attr format="[^"]*" (name="android:[^"]+")/<attr $1/g' {} +
        find "$T/aar-res/$name" -path '*/layout*' -name '*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
      fi
      [ -d "$x/assets" ] && cp -r "$x/assets/." "$T/assets/"
    fi
  done
done
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"

# 2. Resource table (holding the merged assets, which Robolectric opens from it) and R: the app's
#    R with non-final nested classes, and for each library package an R whose nested classes
#    extend the app's, so library bytecode finds its ids through them.
GEN="$T/generated-r"
rm -rf "$GEN" && mkdir -p "$GEN"
args=()
for r in "$T"/aar-res/*; do args+=(-S "$r"); done
aapt package -f --auto-add-overlay --no-crunch -m -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${args[@]}" -A "$T/assets" -J "$GEN" -F "$T/resources.ap_"
APP_R="$GEN/com/telbeza/buzz/R.java"
sed -i 's/public static final class /public static class /' "$APP_R"
types=$(grep -oE 'public static class [a-z_]+' "$APP_R" | awk '{print $4}')
for manifest in "$T"/aar-x/*/AndroidManifest.xml; do
  pkg=$(grep -oE 'package="[^"]+"' "$manifest" | head -1 | cut -d'"' -f2)
  [ -z "$pkg" ] || [ "$pkg" = com.telbeza.buzz ] && continue
  f="$GEN/${pkg//.//}/R.java"
  mkdir -p "$(dirname "$f")"
  {
    echo "package $pkg;"
    echo "public final class R {"
    for t in $types; do echo "  public static final class $t extends com.telbeza.buzz.R.$t {}"; done
    echo "}"
  } > "$f"
done
# Ids are inlined into the compiled classes: when they change, those classes are compiled again.
if ! cmp -s "$APP_R" "$T/R.java.last"; then
  rm -rf "$T/classes/com/telbeza" "$T/test-classes/com/telbeza"
  cp "$APP_R" "$T/R.java.last"
fi
find "$GEN" -name '*.java' > "$T/r-sources.txt"
javac -nowarn -encoding UTF-8 -d "$T/classes" @"$T/r-sources.txt"

# 3. Robolectric reads the app's manifest, resource table and assets from here.
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/assets
android_resource_apk=$PWD/$T/resources.ap_
PROPS

# 4. The sources to compile: src/main/java and stubs/, less the files listed in
#    scripts/excluded-sources.txt (one path a line; # starts a comment).
SRC="$T/sources/main"
rm -rf "$SRC" && mkdir -p "$SRC"
excluded=$(sed -e 's/#.*//' -e 's/[[:space:]]*$//' scripts/excluded-sources.txt | grep -v '^$' || true)
for root in src/main/java stubs; do
  [ -d "$root" ] || continue
  (cd "$root" && find . -type f \( -name '*.java' -o -name '*.kt' \)) | sed 's|^\./||' | while read -r f; do
    if ! grep -qxF "$root/$f" <<< "$excluded"; then
      mkdir -p "$SRC/$(dirname "$f")"
      ln -sf "$PWD/$root/$f" "$SRC/$f"
    fi
  done
done
