// Stand-in for Fabric Loader starting a client: reads each fabric.mod.json on the classpath, applies the
// HEAD injections of its client mixins, creates its entry points and runs the client ones.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class Loader {
    private record Injection(Object mixin, Method handler) {
    }

    private static final Map<String, List<Object>> entrypoints = new HashMap<>();
    private static final Map<String, List<Injection>> injections = new HashMap<>();

    public static void load() throws Exception {
        for (URL url : Collections.list(Loader.class.getClassLoader().getResources("fabric.mod.json"))) {
            JsonObject mod = read(url);
            if (mod.has("mixins")) {
                for (JsonElement config : mod.getAsJsonArray("mixins")) {
                    applyMixins(read(Loader.class.getClassLoader().getResource(config.getAsString())));
                }
            }
            JsonObject points = mod.getAsJsonObject("entrypoints");
            for (String kind : points.keySet()) {
                for (JsonElement name : points.getAsJsonArray(kind)) {
                    // Only plain class names with a no-argument constructor work here, while
                    // Fabric Loader also accepts Class::member references and object entries.
                    Object entrypoint = Class.forName(name.getAsString()).getDeclaredConstructor().newInstance();
                    entrypoints.computeIfAbsent(kind, key -> new ArrayList<>()).add(entrypoint);
                }
            }
        }
        // Fabric Loader runs main entry points before client ones, but here main ones are created
        // and never run.
        for (Object entrypoint : entrypoints("client")) {
            ((ClientModInitializer) entrypoint).onInitializeClient();
        }
    }

    public static List<Object> entrypoints(String kind) {
        return entrypoints.getOrDefault(kind, List.of());
    }

    /**
     * Each @Inject at HEAD of a client mixin is kept for its target method, which calls head(). The
     * handler runs on an instance of the mixin class, not woven into the target. As with defaultRequire
     * 1, an injection whose method the target does not have stops the start.
     */
    private static void applyMixins(JsonObject config) throws ReflectiveOperationException, IOException {
        String mixinPackage = config.get("package").getAsString();
        // Only the client array is applied, while Mixin also applies the common mixins array on
        // the client.
        for (JsonElement name : config.has("client") ? config.getAsJsonArray("client") : new JsonArray()) {
            Class<?> mixin = Class.forName(mixinPackage + "." + name.getAsString());
            Class<?> target = mixinTarget(mixin);
            var constructor = mixin.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object instance = constructor.newInstance();
            for (Method handler : mixin.getDeclaredMethods()) {
                Inject inject = handler.getAnnotation(Inject.class);
                if (inject == null) {
                    continue;
                }
                for (At at : inject.at()) {
                    if (!at.value().equals("HEAD")) {
                        throw new IllegalStateException("Mixin " + mixin.getName() + ": only HEAD injections are applied, found " + at.value());
                    }
                }
                for (String method : inject.method()) {
                    // Only the name before the ( is matched, while Mixin also checks a descriptor
                    // when one is given.
                    String methodName = method.split("\\(")[0];
                    if (Arrays.stream(target.getDeclaredMethods()).noneMatch(m -> m.getName().equals(methodName))) {
                        throw new IllegalStateException(String.format("Mixin %s: @Inject names method %s, which %s does not have",
                                mixin.getName(), method, target.getName()));
                    }
                    handler.setAccessible(true);
                    injections.computeIfAbsent(target.getName() + "#" + methodName, key -> new ArrayList<>()).add(new Injection(instance, handler));
                }
            }
        }
    }

    /** @Mixin is kept in the class file only, so its target is read from there. */
    private static Class<?> mixinTarget(Class<?> mixin) throws IOException, ClassNotFoundException {
        ClassNode node = new ClassNode();
        try (InputStream in = mixin.getResourceAsStream(mixin.getSimpleName() + ".class")) {
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
        }
        AnnotationNode annotation = node.invisibleAnnotations.stream()
                .filter(a -> a.desc.equals(Type.getDescriptor(Mixin.class))).findFirst()
                .orElseThrow(() -> new IllegalStateException(mixin.getName() + " has no @Mixin"));
        List<?> targets = (List<?>) annotation.values.get(annotation.values.indexOf("value") + 1);
        return Class.forName(((Type) targets.get(0)).getClassName());
    }

    /** Called first thing by a stand-in method that mixins may inject into. */
    public static void head(Object target, String method, Object... args) {
        // Lookup uses the runtime class, so a subclass of the target runs no injections.
        for (Injection injection : injections.getOrDefault(target.getClass().getName() + "#" + method, List.of())) {
            Object[] withInfo = Arrays.copyOf(args, args.length + 1);
            // The info is not cancellable and head ignores it afterwards, so no handler can stop
            // the target method.
            withInfo[args.length] = new CallbackInfo(method, false);
            try {
                injection.handler().invoke(injection.mixin(), withInfo);
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new IllegalStateException("Mixin handler " + injection.handler() + " failed", e);
            }
        }
    }

    private static JsonObject read(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
