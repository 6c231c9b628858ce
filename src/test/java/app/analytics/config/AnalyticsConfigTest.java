package app.analytics.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class AnalyticsConfigTest {

    @Test
    public void nodeConfigEqualityAndHash() {
        AnalyticsConfig.NodeConfig config = new AnalyticsConfig.NodeConfig(false, 200);
        assertEquals(AnalyticsConfig.defaultNodeConfig, config);
        assertEquals(200, config.hashCode());
        assertEquals(31 + 200, new AnalyticsConfig.NodeConfig(true, 200).hashCode());
        assertEquals(new AnalyticsConfig.NodeConfig(true, 5L << 32).hashCode(), new AnalyticsConfig.NodeConfig(true, 5L << 32).hashCode());
        assertEquals(31 + 5, new AnalyticsConfig.NodeConfig(true, 5L << 32).hashCode());
        assertNotEquals(config, new AnalyticsConfig.NodeConfig(true, 200));
        assertNotEquals(config, new AnalyticsConfig.NodeConfig(false, 201));
        assertNotEquals(config, "INodeConfig(enable=false, timeout=200)");
    }
}
