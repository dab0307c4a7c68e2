// Stand-in for NeoForge's ModConfigSpec: values hold their default until set; there is no config file.
package net.neoforged.neoforge.common;

public final class ModConfigSpec {

    public static final class Builder {

        public BooleanValue define(String path, boolean defaultValue) {
            return new BooleanValue(defaultValue);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return new IntValue(defaultValue);
        }

        public ModConfigSpec build() {
            return new ModConfigSpec();
        }
    }

    public static class ConfigValue<T> {

        private T value;

        ConfigValue(T value) {
            this.value = value;
        }

        /**
         * Returns the value with no config loaded; NeoForge throws if a value is read before its
         * config loads.
         */
        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {

        BooleanValue(boolean value) {
            super(value);
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {

        IntValue(int value) {
            super(value);
        }
    }
}
