// Stand-in for the ad service, which no registry serves. No ad is shown, so each setting is taken
// and dropped.
package admanager;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad service's settings, each group filled in by a setup callback.
 */
public final class AdConfig {

    /** Fills in one group of settings. */
    public interface Setup<T> {
        void apply(T target);
    }

    public AdConfig setGlobalOptions(Setup<GlobalOptions> setup) {
        setup.apply(new GlobalOptions());
        return this;
    }

    public AdConfig setAdUnitOptions(Setup<AdUnits> setup) {
        setup.apply(new AdUnits());
        return this;
    }

    /** Screens on which no ad may show. */
    public AdConfig setExcludedActivities(Setup<List<Class<?>>> setup) {
        setup.apply(new ArrayList<>());
        return this;
    }

    public AdConfig setLimitOptions(Setup<LimitOptions> setup) {
        setup.apply(new LimitOptions());
        return this;
    }

    public static final class GlobalOptions {

        public void setAdEnabled(boolean enabled) {
        }

        /** The service's ad level and its flag. */
        public void setLevel(int level, boolean flag) {
        }
    }

    /** The names of the ad units the app uses. */
    public static final class AdUnits {

        public AdUnits add(String adUnit) {
            return this;
        }
    }

    public static final class LimitOptions {

        /** The most ads shown a day. */
        public void setMaxCount(int maxCount) {
        }
    }
}
