// Stand-in for Cloth Config's ConfigEntryBuilder: starts boolean, int and string entries.
package me.shedaniel.clothconfig2.api;

import me.shedaniel.clothconfig2.impl.builders.FieldBuilder;
import net.minecraft.class_2561;

public class ConfigEntryBuilder {
    public FieldBuilder<Boolean> startBooleanToggle(class_2561 label, boolean value) {
        return new FieldBuilder<>(label, value, typed -> {
            if (!typed.equals("true") && !typed.equals("false")) {
                throw new IllegalArgumentException("Not true or false: " + typed);
            }
            return Boolean.parseBoolean(typed);
        });
    }

    public FieldBuilder<Integer> startIntField(class_2561 label, int value) {
        // Text that is not an integer throws here, while Cloth Config's int field shows an error
        // on the entry instead.
        return new FieldBuilder<>(label, value, Integer::parseInt);
    }

    public FieldBuilder<String> startStrField(class_2561 label, String value) {
        return new FieldBuilder<>(label, value, typed -> typed);
    }
}
