/*
 * Keeps all of Robolectric's class-loading configuration for each test method and changes one
 * rule: which class names the sandbox loader acquires itself instead of leaving them to its parent
 * loader.
 */
package sk.minotra.floppywars;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric leaves every javax.* class to the outer class loader, where Android's classes are
 * not Robolectric's; the MIDP layer in javax.microedition draws with Android, so it is loaded
 * inside the sandbox like the game.
 */
public class GameTestRunner extends RobolectricTestRunner {
    public GameTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        final InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        // The configuration is rebuilt from the builder's fields only so that an anonymous
        // subclass can override shouldAcquire; the arguments must follow the constructor's
        // parameter order.
        return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
                b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
                b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
            @Override
            public boolean shouldAcquire(String name) {
                // The prefix is checked first, so these classes are acquired even where the
                // inherited rule would leave them outside.
                return name.startsWith("javax.microedition.") || super.shouldAcquire(name);
            }
        };
    }
}
