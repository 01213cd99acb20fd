// Build helper, run by Maven (antrun) with the JDK's single-file source launcher:
//   java tools/AndroidPrep.java <basedir> <buildDir> <aapt> <framework-res.apk> [android-all.jar] [extra R packages, : separated]
// 1. unzips every AAR copied by maven-dependency-plugin:
//      target/aar-files/*.aar       -> target/aars/<name>/, its classes.jar + libs/*.jar -> target/classes
//      target/aar-files-test/*.aar  -> target/aars-test/<name>/, jars -> target/test-classes
// 2. runs Debian's aapt (v1) over src/main/res + every AAR's res/:
//      target/generated-sources/r/**/R.java (app package + --extra-packages for each AAR package)
//      target/resources.ap_ (binary resources + manifest, read by Robolectric)
//    With android-all.jar given, framework attrs newer than framework-res (API 29), e.g. android:lStar
//    (API 31, declared by androidx.core >= 1.7), are supplied by a generated include apk
//    (target/android-attr-shim.apk) carrying their real public ids from android-all's android.R$attr.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Prepares Android resources and classes for a plain JVM build in one pass, with every step going
 * through the file system rather than shared fields. main first calls unpackAll, which uses unzip,
 * normalizeRes and deleteTree, because the aapt command lists the unpacked res directories and
 * needs them already rewritten. attrShim then optionally builds an extra include apk. The
 * assembled aapt command runs next, its output filtered, and stripJavadoc rewrites the R.java
 * files only after aapt has exited with 0.
 */
public class AndroidPrep {
    public static void main(String[] a) throws Exception {
        // Arguments are positional, and the first four are required: fewer arguments throw
        // ArrayIndexOutOfBoundsException here.
        Path base = Paths.get(a[0]), build = Paths.get(a[1]);
        String aapt = a[2], frameworkRes = a[3];
        // Only the main AARs' directories are kept for aapt, so test AARs contribute jars and
        // never resources.
        List<Path> main = unpackAll(build.resolve("aar-files"), build.resolve("aars"), build.resolve("classes"));
        unpackAll(build.resolve("aar-files-test"), build.resolve("aars-test"), build.resolve("test-classes"));

        Path gen = build.resolve("generated-sources/r");
        // Wiping gen keeps R.java files of packages no longer passed from surviving into the
        // build.
        deleteTree(gen);
        Files.createDirectories(gen);
        // -m makes aapt create package directories under -J, and --auto-add-overlay lets later -S
        // directories add resources the first one lacks.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", frameworkRes, "-J", gen.toString(), "-F", build.resolve("resources.ap_").toString()));
        // An empty argument counts as absent, so the Maven configuration can always pass the slot.
        if (a.length > 4 && !a[4].isEmpty()) {
            Path shim = attrShim(Paths.get(a[4]), frameworkRes, aapt, build);
            // attrShim returns null when nothing is missing, and then no second -I is added.
            if (shim != null) { cmd.add("-I"); cmd.add(shim.toString()); }
        }
        Path appRes = base.resolve("src/main/res");
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); } // first -S wins
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // TreeSet removes duplicate packages and sorts them, so --extra-packages is identical
        // across runs.
        TreeSet<String> pkgs = new TreeSet<>();
        if (a.length > 5 && !a[5].isEmpty()) pkgs.addAll(List.of(a[5].split(":"))); // the app's own R packages
        // Reads the package attribute of the root tag; DOTALL lets the attributes span lines, e.g.
        // <manifest xmlns:android="..." package="androidx.core"> yields androidx.core.
        Pattern pkg = Pattern.compile("<manifest[^>]*?\\spackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL);
        for (Path d : main) {
            Path mf = d.resolve("AndroidManifest.xml");
            if (Files.exists(mf)) {
                Matcher m = pkg.matcher(Files.readString(mf));
                if (m.find()) {
                    // the old support library's res repeat androidx.core's with other formats: its classes alone are used
                    if (m.group(1).startsWith("android.support.")) continue;
                    pkgs.add(m.group(1));
                }
            }
            Path res = d.resolve("res");
            if (Files.isDirectory(res)) {
                try (Stream<Path> s = Files.list(res)) {
                    // An existing but empty res directory is left out; findAny only checks for one
                    // entry.
                    if (s.findAny().isPresent()) { cmd.add("-S"); cmd.add(res.toString()); }
                }
            }
        }
        // E.g. {androidx.core, androidx.fragment} becomes "androidx.core:androidx.fragment".
        if (!pkgs.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", pkgs)); }
        Process p;
        try {
            // stderr is merged so one reader drains all output; reading to end before waitFor
            // keeps aapt from blocking on a full pipe.
            p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        } catch (IOException e) {
            // start throws IOException when the executable cannot be launched at all, as opposed
            // to aapt failing later.
            throw new IllegalStateException("cannot run '" + aapt + "': apt-get install -y aapt android-framework-res", e);
        }
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = r.readLine()) != null; ) {
                // the attr shim makes aapt's ResTable warn about the grown attr type; harmless
                if (line.contains("ResourceType W") && (line.contains("entry count inconsistent")
                        || line.contains("is beyond type entryCount"))) continue;
                System.out.println(line);
            }
        }
        int rc = p.waitFor();
        if (rc != 0) throw new IllegalStateException("aapt failed (" + rc + "): " + String.join(" ", cmd));
        stripJavadoc(gen); // aapt v1 writes ~1.5 MB of attr javadoc per R.java; javac/kotlinc parse it all
        System.out.println("[android-prep] " + main.size() + " AARs, R for app + " + pkgs.size()
                + " library packages, " + build.resolve("resources.ap_"));
    }

    /** Builds an "android" package holding the public attrs that android-all has and framework-res lacks. */
    static Path attrShim(Path androidAll, String frameworkRes, String aapt, Path build) throws Exception {
        // The exit code is ignored; an unreadable dump is caught instead by the empty-set check
        // below.
        Process dump = new ProcessBuilder(aapt, "dump", "resources", frameworkRes).redirectErrorStream(true).start();
        String out = new String(dump.getInputStream().readAllBytes());
        dump.waitFor();
        Set<String> known = new HashSet<>();
        // Only spec lines whose id starts with 0x0101 are collected, giving the attr names
        // framework-res already defines.
        Matcher m = Pattern.compile("spec resource 0x0101[0-9a-f]{4} android:attr/(\\w+)").matcher(out);
        while (m.find()) known.add(m.group(1));
        if (known.isEmpty()) throw new IllegalStateException("could not list attrs of " + frameworkRes);
        // TreeMap keyed by id writes the shim attrs in ascending id order.
        TreeMap<Integer, String> missing = new TreeMap<>();
        // The platform loader as parent keeps android.R$attr from being found anywhere but in
        // android-all; try-with-resources closes the jar.
        try (java.net.URLClassLoader cl = new java.net.URLClassLoader(
                new java.net.URL[] {androidAll.toUri().toURL()}, ClassLoader.getPlatformClassLoader())) {
            for (java.lang.reflect.Field f : cl.loadClass("android.R$attr").getFields()) {
                if (f.getType() != int.class || known.contains(f.getName())) continue;
                // getInt(null) reads the static constant value.
                int id = f.getInt(null);
                // E.g. 0x01010001 & 0xffff0000 == 0x01010000 is kept, while 0x01b70001 masks to
                // 0x01b70000 and is skipped.
                if ((id & 0xffff0000) == 0x01010000) missing.put(id, f.getName()); // skip staged 0x01b7.... ids
            }
        }
        if (missing.isEmpty()) return null;
        // Recreated each run so attrs from an earlier android-all do not linger.
        Path dir = build.resolve("android-attr-shim");
        deleteTree(dir);
        Files.createDirectories(dir.resolve("res/values"));
        Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        StringBuilder xml = new StringBuilder("<resources>\n");
        // Each attr is declared without a format and pinned to its id; %08x pads to eight hex
        // digits, e.g. 0x01010001.
        missing.forEach((id, name) -> xml.append("  <attr name=\"").append(name).append("\"/>\n  <public type=\"attr\" name=\"")
                .append(name).append("\" id=\"0x").append(String.format("%08x", id)).append("\"/>\n"));
        Files.writeString(dir.resolve("res/values/attrs.xml"), xml.append("</resources>\n"));
        Path apk = build.resolve("android-attr-shim.apk");
        Process p = new ProcessBuilder(aapt, "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed building " + apk);
        return apk;
    }

    /** Unzips each *.aar of {@code from} into {@code to/<name>} (skipped when up to date); jars into classesDir. */
    static List<Path> unpackAll(Path from, Path to, Path classesDir) throws IOException {
        List<Path> dirs = new ArrayList<>();
        // A missing source directory, e.g. no test AARs, yields an empty list.
        if (!Files.isDirectory(from)) return dirs;
        List<Path> aars;
        try (Stream<Path> s = Files.list(from)) {
            // Sorting fixes the -S order and the jar extraction order, where later jars overwrite
            // same-named entries.
            aars = s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        Files.createDirectories(classesDir);
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path dir = to.resolve(name);
            Path stamp = dir.resolve(".unpacked");
            // Re-unpacks when the stamp is missing or older than the AAR; the stamp is written
            // last, so an interrupted unpack is redone.
            if (!Files.exists(stamp) || Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) < 0) {
                deleteTree(dir);
                unzip(Files.newInputStream(aar), dir);
                // Normalization only runs on a fresh unpack, because the stamp skips already
                // rewritten directories.
                normalizeRes(dir.resolve("res"));
                Files.writeString(stamp, aar.toString());
            }
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                    s.filter(f -> f.toString().endsWith(".jar")).sorted().forEach(jars::add);
                }
            }
            // Jars are extracted on every run, even for up-to-date AARs, into the directory all
            // AARs share. unzip closes the stream it is given.
            for (Path j : jars) unzip(Files.newInputStream(j), classesDir);
            dirs.add(dir);
        }
        return dirs;
    }

    /**
     * Group 1 keeps the leading whitespace and attributes, e.g. <id name="x"/> gives " name="x""
     * and becomes <item type="id" name="x"/>; only self-closing tags match.
     */
    static final Pattern ID_TAG = Pattern.compile("<id(\\s[^>]*?)/>");
    /**
     * Matches only the opening tag; \b excludes names such as <attribute.
     */
    static final Pattern ATTR_TAG = Pattern.compile("<attr\\b[^>]*>");
    static final Pattern FORMAT = Pattern.compile("\\sformat\\s*=\\s*\"[^\"]*\"");

    /**
     * Rewrites the aapt2-only syntax that newer AARs contain into what aapt v1 accepts; meaning is unchanged:
     *  {@code <id name="x"/>}  ->  {@code <item type="id" name="x"/>}  ("Found tag id where item is expected")
     *  {@code <attr name="android:x" format="..."/>} -> format dropped  ("Attribute android:x has already been defined")
     */
    static void normalizeRes(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            // Only XML files directly inside values, values-v21 and similar directories qualify.
            files = s.filter(f -> f.getParent().getFileName().toString().startsWith("values")
                    && f.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        for (Path f : files) {
            String in = Files.readString(f);
            String out = ID_TAG.matcher(in).replaceAll("<item type=\"id\"$1/>");
            Matcher m = ATTR_TAG.matcher(out);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                String tag = m.group();
                // E.g. <attr name="android:x" format="float"/> becomes <attr name="android:x"/>,
                // while app-defined attrs keep their format.
                if (tag.contains("name=\"android:")) tag = FORMAT.matcher(tag).replaceAll("");
                // quoteReplacement stops $ or \ in the tag from being read as group references.
                m.appendReplacement(sb, Matcher.quoteReplacement(tag));
            }
            m.appendTail(sb);
            out = sb.toString();
            // Unchanged files are not rewritten, so their modification times stay as they were.
            if (!out.equals(in)) Files.writeString(f, out);
        }
    }

    static void unzip(InputStream in, Path dest) throws IOException {
        try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(in))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                // Skipped so jars extracted into one classes directory do not overwrite each
                // other's manifest.
                if (e.getName().equals("META-INF/MANIFEST.MF")) continue;
                Path out = dest.resolve(e.getName()).normalize();
                // After normalize, an entry such as ../x resolves outside dest and is rejected.
                if (!out.startsWith(dest)) throw new IOException("bad zip entry " + e.getName());
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                // Parents are created because zips need not contain directory entries.
                Files.createDirectories(out.getParent());
                Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void stripJavadoc(Path gen) throws IOException {
        List<Path> rs;
        try (Stream<Path> s = Files.walk(gen)) {
            rs = s.filter(f -> f.getFileName().toString().equals("R.java")).collect(Collectors.toList());
        }
        Pattern doc = Pattern.compile("[ \\t]*/\\*\\*.*?\\*/[ \\t]*\\r?\\n", Pattern.DOTALL);
        for (Path r : rs) Files.writeString(r, doc.matcher(Files.readString(r)).replaceAll(""));
    }

    static void deleteTree(Path p) throws IOException {
        // A missing path is a no-op.
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse path order puts children before their parent, so each directory is empty
            // when deleted.
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }
}
