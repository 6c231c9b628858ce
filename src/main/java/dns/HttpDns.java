/*
 * Builds DnsManager instances. init keeps the application context on a singleton and creates the
 * cache from it, using a no-op cache when creation throws. It then applies an optional
 * HttpDnsConfig and queues a background preload of any given hosts. HttpDnsConfig is a holder with
 * final fields filled by its Builder. When a proxy or server URL is set, build appends an
 * HttpDnsResolver after the resolvers given by the caller.
 */
package dns;

import cache.CacheFactory;
import cache.DnsCache;
import cache.NoOpCache;
import app.dns.report.DnsEventListener;
import app.dns.report.EventCallback;
import proxy.ProxyConfig;
import resolver.HttpDnsResolver;
import resolver.Resolver;
import resolver.ResultInterceptor;
import server.ServerConfig;
import util.HostValidator;
import util.Logger;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class HttpDns {
  private final AtomicBoolean initialized = new AtomicBoolean();

  private Context context;

  public static abstract class ResolveCallback {}

  private HttpDns() {}

  /**
   * Activities and services are replaced by their application context. Any other Context,
   * including null, is returned unchanged.
   */
  private static Context getAppContext(Context context) {
    if (context instanceof Activity || context instanceof Service) {
      return context.getApplicationContext();
    }

    return context;
  }

  /**
   * 获取DNS 缓存器或实现类。
   * 获取失败时，使用 {@link NoOpCache}。
   */
  private static DnsCache getDnsCache(Context context) {
    // Any Exception from CacheFactory.create is logged and swallowed, so init still returns a
    // working manager.
    try {
      return CacheFactory.create(context);
    } catch (Exception e) {
      Logger.w("HttpDns", "[getDnsCache]:" + e.getMessage());
    }

    return NoOpCache.getInstance();
  }

  public static HttpDns getInstance() {
    // The holder class is initialized on the first call, and JVM class initialization makes this
    // single creation thread-safe.
    return HttpDns.SingletonHolder.INSTANCE;
  }

  /**
   * 初始化。
   */
  public static DnsManager init(Context context, HttpDnsConfig config, String... hosts) {
    // applicationContext不存在内存泄露问题
    HttpDns.getInstance().context = getAppContext(context);

    // 初始化缓存加载器、管理器
    DnsManager manager = new DnsManager(HttpDns.getDnsCache(getInstance().getContext()));

    // Without a config, the manager keeps its defaults: default resolver only, no whitelist, and
    // TTLs as returned by the resolver.
    if (config != null) {
      manager.applyConfig(config);
    }

    if (hosts != null && hosts.length > 0) {
      // 预解析
      manager.preload(hosts);
    }

    // Each init returns a new DnsManager with its own cache; the singleton keeps only the latest
    // context.
    return manager;
  }

  public Context getContext() {
    return this.context;
  }

  public static class HttpDnsConfig {
    /** 是否以HTTP DNS 解析优先 */
    private final boolean httpDnsFirst;

    /** 分析配置类 */
    private final EventCallback analyticsConfig;

    /** 结果拦截器 */
    private final ResultInterceptor resultInterceptor;

    /** 上报数据监听列表。 */
    private final List reportList;

    /** Resolver list。决定了解析的优先级、是否启用可选的某个解析服务。 */
    private final List resolvers;

    /** 白名单列表 */
    private final List whitelist;

    /** 默认TTL */
    private final long ttl;

    public EventCallback getAnalyticsConfig() {
      return analyticsConfig;
    }

    public List getReportList() {
      return reportList;
    }

    public List getResolvers() {
      return resolvers;
    }

    public ResultInterceptor getResultInterceptor() {
      return resultInterceptor;
    }

    /**
     * Whole seconds, converted in Builder.setTtl; 0 when never set.
     */
    public long getTtl() {
      return this.ttl;
    }

    public List getWhitelist() {
      return whitelist;
    }

    public boolean isHttpDnsFirst() {
      return httpDnsFirst;
    }

    /**
     * Copies references only, so the lists stay shared with the Builder. Calling addReports after
     * build also changes this config's report list.
     */
    private HttpDnsConfig(Builder builder) {
      this.httpDnsFirst = builder.httpDnsFirst;
      this.analyticsConfig = builder.analyticsConfig;
      this.reportList = builder.reportList;
      this.resolvers = builder.resolvers;
      this.whitelist = builder.whitelist;
      this.ttl = builder.ttl;
      this.resultInterceptor = builder.resultInterceptor;
    }

    /**
     * Unset fields stay false, null or 0.
     */
    public static class Builder {
      /** 是否以HTTP DNS 解析优先，默认LocalDns解析。 */
      private boolean httpDnsFirst;

      /** 分析配置类 */
      private EventCallback analyticsConfig;

      /** 结果拦截器 */
      private ResultInterceptor resultInterceptor;

      private List resolvers;

      /** 上报数据监听列表。 */
      private List reportList;

      /** 白名单列表 */
      private List whitelist;

      /** 默认TTL */
      private long ttl;

      /** HTTP DNS 服务的设置：地址（代理优先）、应用、区域、超时、密钥及使用密钥的域名 */
      private ServerConfig serverConfig;
      /**
       * When non-null, its URL is the one used in build, even if serverConfig is also set.
       */
      private ProxyConfig proxyConfig;
      private String appId;
      private String region;
      /**
       * 0 when timeout is never called, and passed to HttpDnsResolver as it is.
       */
      private long timeoutMillis;
      private String secretKey;
      private List<String> seckeyHosts;

      public Builder appId(String appId) {
        this.appId = appId;
        return this;
      }

      public Builder region(String region) {
        this.region = region;
        return this;
      }

      public Builder timeout(long timeout, TimeUnit unit) {
        // Stored in milliseconds, so timeout(3, SECONDS) gives 3000.
        this.timeoutMillis = unit.toMillis(timeout);
        return this;
      }

      public Builder addConfig(ProxyConfig proxyConfig) {
        this.proxyConfig = proxyConfig;
        return this;
      }

      public Builder addConfig(ServerConfig serverConfig) {
        this.serverConfig = serverConfig;
        return this;
      }

      public Builder seckeyHosts(List<String> seckeyHosts) {
        this.seckeyHosts = seckeyHosts;
        return this;
      }

      public Builder setSecretKey(String secretKey) {
        this.secretKey = secretKey;
        return this;
      }

      public Builder setAnalyticsConfig(EventCallback analyticsConfig) {
        this.analyticsConfig = analyticsConfig;
        return this;
      }

      public Builder setResultInterceptor(ResultInterceptor resultInterceptor) {
        this.resultInterceptor = resultInterceptor;
        return this;
      }

      public Builder setReportList(List reportList) {
        this.reportList = reportList;
        return this;
      }

      public Builder setResolvers(Resolver... resolvers) {
        // Copied into a new list, so addResolver can append to it.
        this.resolvers = resolvers == null ? null : new ArrayList(Arrays.asList(resolvers));
        return this;
      }

      public Builder setHttpDnsFirst(boolean httpDnsFirst) {
        this.httpDnsFirst = httpDnsFirst;
        return this;
      }

      public Builder setResolverArray(Resolver... resolvers) {
        return setResolvers(resolvers);
      }

      public Builder setTtl(long ttl, TimeUnit unit) {
        // toSeconds truncates, so 1500 ms becomes 1 and anything under one second becomes 0, which
        // DnsManager treats as no override.
        this.ttl = unit.toSeconds(ttl);
        return this;
      }

      public Builder setWhitelist(String[] whitelist) {
        if (whitelist == null) {
          this.whitelist = null;
        } else {
          // The first invalid entry throws and leaves the previous whitelist in place. The array
          // is wrapped rather than copied, so later writes to it show through.
          for (String each : whitelist) {
            if (!HostValidator.isValid(each)) {
              throw new IllegalArgumentException("The host: [" + each + "] is invalid.");
            }
          }

          this.whitelist = Arrays.asList(whitelist);
        }

        return this;
      }

      public Builder addReports(DnsEventListener... listeners) {
        // Appends to the current list. If that list came from setReportList, the caller's list is
        // modified directly.
        if (this.reportList == null) {
          this.reportList = new ArrayList();
        }

        this.reportList.addAll(Arrays.asList(listeners));
        return this;
      }

      public Builder addResolver(Resolver resolver) {
        if (resolver == null) {
          return this;
        }

        // Null is ignored. The resolver is appended after any given earlier, and list order is the
        // order in which lookups try them.
        if (this.resolvers != null) {
          this.resolvers.add(resolver);
        } else {
          this.resolvers = new ArrayList();
          this.resolvers.add(resolver);
        }

        return this;
      }

      public HttpDnsConfig build() {
        // With a server or proxy set, the HTTP DNS service is queried after the resolvers added here.
        String url = proxyConfig != null ? proxyConfig.getUrl()
            : serverConfig != null ? serverConfig.getUrl() : null;
        if (url == null) {
          return new HttpDnsConfig(this);
        }
        // The HTTP DNS resolver goes into a copy that resolvers holds only while the config is
        // built.
        List given = resolvers;
        resolvers = given == null ? new ArrayList() : new ArrayList(given);
        resolvers.add(new HttpDnsResolver(url, appId, region, timeoutMillis, secretKey, seckeyHosts));
        HttpDnsConfig config = new HttpDnsConfig(this);
        // Restoring the original list keeps repeated build calls from stacking extra
        // HttpDnsResolver entries.
        resolvers = given;
        return config;
      }
    }
  }

  abstract static class SingletonHolder {
    private static final HttpDns INSTANCE = new HttpDns();
  }
}
