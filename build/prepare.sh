#!/usr/bin/env bash
# Prepares the Android parts Maven can't: unpacks the aars (classes onto the classpath,
# res for aapt), makes R with Debian's aapt, and copies the sources that are not on
# left-out.txt to target/src-main, where the compilers read them.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aar-res" "$T/generated-sources/r"

# 1. aars: classes.jar and libs/*.jar into target/classes, res/ kept for aapt
pkgs=()
resdirs=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar-res/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
    # Debian's aapt (Android 10) can't read three things newer aars write
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr) format="[^"]*" (name="android:[^"]+")#\1 \2#g' \
        -e 's#(<attr name="android:[^"]+") format="[^"]*"#\1#g' \
        -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' \
        -e 's#android:lStar#android_lStar#g' \
        -e 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
      # resources for API 30 and later name framework resources that this aapt doesn't know
      find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
      # ids that a layout names before the layout that defines them
      find "$dir/res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
    fi
  fi
  if [ ! -f "$T/classes/META-INF/aars/$name" ]; then
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/*' -d "$T/classes" 2>/dev/null
      # Kotlin finds the top-level functions of a jar (e.g. core-ktx's extensions) through its module file
      [ -f "$jar" ] && unzip -qq -o "$jar" 'META-INF/*.kotlin_module' -d "$T/classes" 2>/dev/null || true
    done
    mkdir -p "$T/classes/META-INF/aars" && touch "$T/classes/META-INF/aars/$name"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    resdirs+=(-S "$dir/res")
    case "$pkg" in
      androidx.lifecycle.runtime|androidx.lifecycle.viewmodel.savedstate|"") ;;
      *) pkgs+=("$pkg") ;;
    esac
  fi
done

# 2. R for the app, its second name, com.pelrafen.an3 (ActionListItemVH imports its R from there) and the aars' packages
extra=$(printf '%s\n' "${pkgs[@]}" com.patronuslabs.surlytics com.pelrafen.an3 | sort -u | paste -sd: -)
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  --extra-packages "$extra" -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
# the first commit holds these two R classes with their own numeric ids
rm -f "$T/generated-sources/r/androidx/lifecycle/runtime/R.java" \
      "$T/generated-sources/r/androidx/lifecycle/viewmodel/savedstate/R.java"

# 3. the sources in the build: all of src/main/java but left-out.txt's
rm -rf "$T/src-main"; mkdir -p "$T/src-main"
{ grep -vE '^\s*(#|$)' left-out.txt || true; } | awk '{print $1}' | sort -u > "$T/left-out.paths"
(cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' | sort) \
  | comm -23 - "$T/left-out.paths" > "$T/built.paths"
(cd src/main/java && tar cf - -T "../../../$T/built.paths") | (cd "$T/src-main" && tar xf -)
# 4. the stand-ins: all of stubs/ but left-out.txt's lines that start with stubs/
rm -rf "$T/stubs"; mkdir -p "$T/stubs"
(cd stubs && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./#stubs/#' | sort) \
  | comm -23 - "$T/left-out.paths" | sed 's#^stubs/##' > "$T/built-stubs.paths"
(cd stubs && tar cf - -T "../$T/built-stubs.paths") | (cd "$T/stubs" && tar xf -)
echo "prepare.sh: $(wc -l < "$T/built.paths") sources in the build, $(wc -l < "$T/left-out.paths") left out"
