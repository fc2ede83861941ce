// Build step run by exec-maven-plugin (see pom.xml); a single-file Java program.
//   prepare   unpacks the AARs that the dependency plugin listed, expands their classes into target/classes
//             (test-only AARs into target/test-classes), compiles src/main/res with every AAR's res through
//             Debian's aapt into target/app.ap_, writes the R classes of the app, of
//             com.solletor.bsnl.selfcare.startup and of each library package, and Robolectric's test_config.
//   errors    compiles every file of src/main/java (and stubs/java) at once and prints the compile errors counted per
//             file (each error too with -Dmessages=true).
//   excludes  prints the files that don't compile when the others are left out (the compiler's excludes).
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.tools.*;

/**
 * All paths resolve against BASE, the working directory when the JVM starts. Nothing is deleted
 * first: each step writes over or beside what an earlier run left in target.
 */
public class AndroidBuild {
    static final String APP_PACKAGE = "com.solletor.bsnl.selfcare";
    static final String[] EXTRA_R_PACKAGES = {"com.solletor.bsnl.selfcare.startup"};
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final Path BASE = Paths.get("").toAbsolutePath();
    static final Path TARGET = BASE.resolve("target");
    static final Path SRC = BASE.resolve("src/main/java");
    /**
     * aapt writes the app's R.java here through -J, writeR adds the other R classes, and sources()
     * compiles from here, so errors and excludes need prepare to have run.
     */
    static final Path GEN = TARGET.resolve("generated-sources/aapt");
    static final Path STUBS = BASE.resolve("stubs/java");

    public static void main(String[] args) throws Exception {
        switch (args[0]) {
            case "prepare" -> prepare();
            case "errors" -> errors();
            case "excludes" -> excludes();
            default -> throw new IllegalArgumentException(args[0]);
        }
    }

    /**
     * Reads one line of paths joined by the platform's separator, e.g. "a.aar:b.aar" on Linux
     * gives two paths; a missing or blank file gives an empty list, not one empty path.
     */
    static List<Path> listed(String file) throws IOException {
        Path p = TARGET.resolve(file);
        if (!Files.exists(p)) return List.of();
        String s = Files.readString(p).trim();
        if (s.isEmpty()) return List.of();
        return Arrays.stream(s.split(File.pathSeparator)).map(Paths::get).collect(Collectors.toList());
    }

    static void prepare() throws Exception {
        List<Path> main = listed("aars-main.txt");
        List<Path> test = new ArrayList<>(listed("aars-test.txt"));
        // AARs also in the main list are dropped here, so each is unpacked once, into
        // target/classes.
        test.removeAll(main);
        Path merged = TARGET.resolve("merged-assets");
        Files.createDirectories(merged);
        // The app's assets are copied first and each AAR's after, all with replacement, so a file
        // at the same relative path ends up as the last AAR's copy.
        copyTree(BASE.resolve("src/main/assets"), merged, false);
        List<String> resDirs = new ArrayList<>();
        Map<String, List<Path>> rTxtByPackage = new TreeMap<>();
        for (Path aar : main) {
            Path dir = unpack(aar, TARGET.resolve("classes"));
            copyTree(dir.resolve("assets"), merged, false);
            if (Files.isDirectory(dir.resolve("res"))) {
                // Fixed copies go to a sibling directory, e.g. target/aars/foo/res to
                // target/aars/foo-res, leaving the unpacked AAR untouched; each becomes one more
                // -S, in list order.
                Path fixed = dir.resolveSibling(dir.getFileName() + "-res");
                copyTree(dir.resolve("res"), fixed, true);
                resDirs.add(fixed.toString());
            }
            Path rTxt = dir.resolve("R.txt");
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            // An AAR without R.txt, without a manifest package, or declaring the app's package
            // gets no R class of its own.
            if (Files.exists(rTxt) && pkg != null && !pkg.equals(APP_PACKAGE))
                rTxtByPackage.computeIfAbsent(pkg, k -> new ArrayList<>()).add(rTxt);
        }
        for (Path aar : test) unpack(aar, TARGET.resolve("test-classes"));

        Path symbols = TARGET.resolve("aapt");
        Files.createDirectories(symbols);
        Files.createDirectories(GEN);
        // The app's res is the first -S and each AAR directory follows it; --auto-add-overlay lets
        // those later directories add resources the app lacks, and -m puts R.java under GEN by
        // package.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", BASE.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", FRAMEWORK, "-J", GEN.toString(), "-F", TARGET.resolve("app.ap_").toString(),
                "-A", merged.toString(), "-S", BASE.resolve("src/main/res").toString()));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        cmd.add("--output-text-symbols");
        cmd.add(symbols.toString());
        // aapt's output goes to this console; a nonzero exit stops before the library R classes
        // and the test config are written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Keyed by type and name, e.g. a string named app_name under "string app_name"; aapt's
        // line order is kept and becomes the member order of the full R classes.
        Map<String, String[]> values = new LinkedHashMap<>();
        for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            values.put(f[1] + " " + f[2], f);
        }
        for (Map.Entry<String, List<Path>> e : rTxtByPackage.entrySet()) {
            Set<String> names = new LinkedHashSet<>();
            // Only type and name come from a library's R.txt; values are looked up in the app's
            // table, so library R classes hold the ids assigned in this run, and names missing
            // there are dropped by the null filter.
            for (Path rTxt : e.getValue())
                for (String line : Files.readAllLines(rTxt)) {
                    String[] f = line.split(" ", 4);
                    if (f.length == 4) names.add(f[1] + " " + f[2]);
                }
            writeR(e.getKey(), names.stream().map(values::get).filter(Objects::nonNull).collect(Collectors.toList()));
        }
        for (String pkg : EXTRA_R_PACKAGES) writeR(pkg, new ArrayList<>(values.values()));

        // Written under test-classes so it sits on the test classpath; its keys point at the
        // linked resource package, the manifest, the merged assets and the app package.
        Path config = TARGET.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + TARGET.resolve("app.ap_") + "\n"
                + "android_merged_manifest=" + BASE.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_merged_assets=" + merged + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    /** Unzips an AAR beside the others and expands its classes.jar and libs/*.jar into classes. */
    static Path unpack(Path aar, Path classes) throws IOException {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = TARGET.resolve("aars").resolve(name);
        unzip(aar, dir);
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs")))
            try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                s.filter(j -> j.toString().endsWith(".jar")).forEach(jars::add);
            }
        for (Path jar : jars) unzip(jar, classes);
        return dir;
    }

    static void unzip(Path zip, Path into) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Parent directories are made per file, so directory entries need no copy; every
                // module-info.class, at any depth, is left out.
                if (e.isDirectory() || e.getName().endsWith("module-info.class")) continue;
                Path out = into.resolve(e.getName()).normalize();
                // Entries whose normalized path leaves the target, such as "../x", are skipped
                // rather than written outside it.
                if (!out.startsWith(into)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Copies a tree; with fix, mends what Debian's aapt v1 can't read in the AARs' resources. */
    static void copyTree(Path from, Path to, boolean fix) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> s = Files.walk(from)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path out = to.resolve(from.relativize(f).toString());
                Files.createDirectories(out.getParent());
                if (fix && f.toString().endsWith(".xml")) {
                    String x = Files.readString(f);
                    // In values directories, e.g. <id name="a"/> becomes <item type="id"
                    // name="a"/>, and attr elements named android:... lose their format attribute
                    // whether it comes before or after the name.
                    if (f.getParent().getFileName().toString().startsWith("values")) {
                        x = x.replaceAll("<id name=\"([^\"]*)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                        x = x.replaceAll("(<attr name=\"android:[^\"]*\")\\s+format=\"[^\"]*\"", "$1")
                                .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
                    } else {
                        // Elsewhere, as in layouts, each "@id/ reference becomes "@+id/, which
                        // declares the id where it is used.
                        x = x.replace("\"@id/", "\"@+id/");
                    }
                    Files.writeString(out, x);
                } else {
                    Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // Takes the first package="..." anywhere in the file; a missing manifest or no match gives
        // null.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /** Writes an R class from aapt's text symbols: "int type name 0x7f..." or "int[] styleable name { ... }". */
    static void writeR(String pkg, List<String[]> symbols) throws IOException {
        // Inner classes come out sorted by type while members keep the given order:
        // {"int","string","app_name","0x7f0e0001"} becomes "public static final int app_name =
        // 0x7f0e0001;" in class string, and an int[] value "{ 1, 2 }" becomes "new int[]{ 1, 2 }".
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String[] f : symbols)
            types.computeIfAbsent(f[1], k -> new StringBuilder())
                    .append("    public static final ").append(f[0]).append(' ').append(f[2]).append(" = ")
                    .append(f[0].equals("int[]") ? "new int[]" + f[3] : f[3]).append(";\n");
        StringBuilder out = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        types.forEach((t, body) -> out.append("  public static final class ").append(t).append(" {\n")
                .append(body).append("  }\n"));
        out.append("}\n");
        Path file = GEN.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, out);
    }

    static List<File> sources() throws IOException {
        // All three roots must exist: Files.walk on a missing one throws, rethrown unchecked by
        // walk() while the stream is consumed.
        try (Stream<Path> s = Stream.of(SRC, GEN, STUBS).flatMap(AndroidBuild::walk)) {
            return s.filter(f -> f.toString().endsWith(".java")).map(Path::toFile).sorted().collect(Collectors.toList());
        }
    }

    static Stream<Path> walk(Path dir) {
        try {
            return Files.walk(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Compiles the given files at once; returns the error count per file of src/main/java. */
    static Map<String, Integer> compile(List<File> files) throws IOException {
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        DiagnosticCollector<JavaFileObject> diags = new DiagnosticCollector<>();
        Path out = Files.createDirectories(TARGET.resolve("compile-all"));
        // The classpath is the expanded AAR classes plus the list in jars-compile.txt; that file
        // must exist or readString throws.
        String cp = TARGET.resolve("classes") + File.pathSeparator + Files.readString(TARGET.resolve("jars-compile.txt")).trim();
        try (StandardJavaFileManager fm = javac.getStandardFileManager(diags, null, null)) {
            // -Xmaxerrs is raised so no error is cut from the counts, and
            // -XDshould-stop.ifError=FLOW lets javac carry on through flow analysis after errors;
            // call()'s result is ignored, as only diagnostics are read.
            javac.getTask(null, fm, diags, List.of("-d", out.toString(), "-cp", cp, "-proc:none", "-nowarn",
                    "-encoding", "UTF-8", "-Xmaxerrs", "1000000", "-XDshould-stop.ifError=FLOW"),
                    null, fm.getJavaFileObjectsFromFiles(files)).call();
        }
        Map<String, Integer> count = new TreeMap<>();
        for (Diagnostic<? extends JavaFileObject> d : diags.getDiagnostics())
            if (d.getKind() == Diagnostic.Kind.ERROR && d.getSource() != null) {
                if (Boolean.getBoolean("messages")) System.out.println(d);
                // Keyed by path relative to SRC, e.g. SRC/app/A.java under "app/A.java"; files
                // from GEN or STUBS get keys starting with "../".
                count.merge(SRC.relativize(Paths.get(d.getSource().toUri())).toString(), 1, Integer::sum);
            }
        return count;
    }

    static void errors() throws IOException {
        List<File> files = sources();
        Map<String, Integer> count = compile(files);
        count.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .forEach(e -> System.out.printf("%6d  %s%n", e.getValue(), e.getKey()));
        // Only files under SRC count as own: 7 failing files out of 120 prints "... in 7 of 120
        // files; 113 files compile".
        long own = files.stream().filter(f -> f.toPath().startsWith(SRC)).count();
        System.out.printf("%d errors in %d of %d files; %d files compile%n",
                count.values().stream().mapToInt(Integer::intValue).sum(), count.size(), own, own - count.size());
    }

    static void excludes() throws IOException {
        List<File> files = sources();
        Set<String> out = new TreeSet<>();
        // Repeats compile and removal until a round is clean, so files failing only through an
        // excluded one are caught later: if A fails and B uses A, round one drops A, round two B,
        // round three is clean.
        for (Set<String> bad; !(bad = compile(files).keySet()).isEmpty(); ) {
            out.addAll(bad);
            files.removeIf(f -> out.contains(SRC.relativize(f.toPath()).toString()));
        }
        out.forEach(f -> System.out.println("            <exclude>" + f + "</exclude>"));
    }
}
