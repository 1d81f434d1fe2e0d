// Stand-in for Cloth Config's config screen: lets its caller set or reset an entry by label, and on save
// hands every value to its save consumer, then runs the saving runnable.
package me.shedaniel.clothconfig2.gui;

import java.util.List;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.class_2561;
import net.minecraft.class_437;

public class ClothConfigScreen extends class_437 {
    public final class_2561 title;
    public final List<AbstractConfigListEntry<?>> entries;
    private final Runnable savingRunnable;

    public ClothConfigScreen(class_2561 title, List<AbstractConfigListEntry<?>> entries, Runnable savingRunnable) {
        this.title = title;
        this.entries = entries;
        this.savingRunnable = savingRunnable;
    }

    public AbstractConfigListEntry<?> entry(String label) {
        return entries.stream().filter(entry -> entry.label.getString().equals(label)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No entry " + label));
    }

    public void save() {
        entries.forEach(AbstractConfigListEntry::save);
        savingRunnable.run();
    }
}
