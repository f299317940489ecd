package com.prinolia.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class MixinConfigTest {
    @Test
    void everyBuiltMixinClassOfThePackageIsRegisteredOnceAndNothingElse() throws IOException {
        JsonObject config;
        try (var in = new InputStreamReader(getClass().getResourceAsStream("/prinolia.mixins.json"), StandardCharsets.UTF_8)) {
            config = JsonParser.parseReader(in).getAsJsonObject();
        }
        assertEquals("com.prinolia.mixin", config.get("package").getAsString());
        assertEquals("com.prinolia.mixin.LeafMixinPlugin", config.get("plugin").getAsString());
        List<String> listed = config.getAsJsonArray("client").asList().stream().map(e -> e.getAsString()).toList();

        Path root = Path.of("src/main/java/com/prinolia/mixin");
        TreeSet<String> mixins = new TreeSet<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
                if (Files.readString(file).contains("@Mixin(")) {
                    String rel = root.relativize(file).toString();
                    mixins.add(rel.substring(0, rel.length() - 5).replace('/', '.'));
                }
            }
        }
        Matcher excluded = Pattern.compile("<exclude>com/prinolia/mixin/(.+?)\\.java</exclude>").matcher(Files.readString(Path.of("pom.xml")));
        while (excluded.find()) {
            mixins.remove(excluded.group(1).replace('/', '.'));
        }
        assertEquals(listed.size(), new TreeSet<>(listed).size(), "a mixin is listed twice");
        assertEquals(mixins, new TreeSet<>(listed));
    }
}
