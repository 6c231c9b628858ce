/*
 * Resolves host names into DnsData with a cache in front. A cache hit is returned at once, and a
 * stale hit also queues one background refresh per host. A miss is resolved synchronously under a
 * per-host lock. Each lookup tries the configured resolvers or the default resolver first,
 * depending on httpDnsFirst, and falls back to the other when the first gives nothing. applyConfig
 * sets resolvers, whitelist, ttl, interceptor and report targets, and lookups read them from
 * volatile fields. Resolver successes, failures and served results are submitted as report events
 * when a report target exists.
 */
package dns;

import com.hihonor.hm.httpdns.data.entity.DnsData;
import com.hihonor.hm.httpdns.sa.EventType;
import cache.DnsCache;
import dns.HttpDns.HttpDnsConfig;
import dns.HttpDns.ResolveCallback;
import app.dns.report.EventCallback;
import app.dns.report.EventReportTask;
import resolver.DefaultResolver;
import resolver.Resolver;
import resolver.ResultInterceptor;
import util.Logger;
import util.TaskExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/** 基于域名缓存的DNS解析、缓存器。 */
public class DnsManager {

  /**
   * Used by lookupDefault and queryDefaultBatch. After a failed single lookup, its getErrorCode
   * value goes into the failure event.
   */
  private final DefaultResolver defaultResolver = new DefaultResolver();

  /**
   * Together with reportList, this gates reportEvent: when both are null, no event is submitted.
   */
  private volatile EventCallback analyticsConfig;
  private volatile ResultInterceptor resultInterceptor;
  private volatile HttpDnsConfig config;
  private volatile List<Resolver> resolvers;

  private volatile List reportList;

  // 优先解析，包含两种状态；true：优先使用HTTPDNS解析服务、false：优先使用系统默认解析服务
  private volatile boolean httpDnsFirst = false;

  // 正在刷新中的主机地址
  private final Collection refreshingHosts = ConcurrentHashMap.newKeySet(8);

  /**
   * isAllowed treats null or empty as allowing every host. filterWhitelist lets every host through
   * only when this is null, so an empty list passes no host in batch lookups.
   */
  private volatile List<String> whitelist;

  /**
   * Whole seconds, taken from Builder.setTtl. A value above zero replaces the TTL of every
   * successful result; zero or less keeps the resolver's own TTL.
   */
  private volatile long ttl;

  private final DnsCache cache;

  // 主机地址锁，用于并发控制时，确保相同请求的只有一个在执行
  private final ConcurrentHashMap<String, ReentrantLock> hostLocks =
      new ConcurrentHashMap<>(8);

  /**
   * Until applyConfig runs, resolvers is null and httpDnsFirst is false, so lookups reach only the
   * default resolver.
   */
  DnsManager(DnsCache cache) {
    this.cache = cache;
  }

  /** 在白名单中，默认全进行解析的。 */
  private boolean isAllowed(List<String> whitelist, String host) {
    if (whitelist == null || whitelist.size() == 0) {
      return true;
    }
    return whitelist.contains(host);
  }

  /** 刷新主机 */
  private void refreshHost(boolean httpDnsFirst, String host) {
    // Runs on the executor. When resolution fails, nothing is written and the old cache entry
    // stays in use.
    DnsData result = resolveHost(httpDnsFirst, host);
    if (result != null) {
      cache.put(Collections.singletonList(result));
    }

    // The host is removed even after a failed lookup, so a later stale read can queue another
    // refresh.
    refreshingHosts.remove(host);
  }

  /** 解析并缓存 */
  private void resolveAndCache(String[] hosts) {
    // Reads httpDnsFirst when the task runs, not when preload was called. Each cached entry is
    // also reported as an ANALYSIS event.
    List<DnsData> dnsDataList = resolveBatch(httpDnsFirst, Arrays.asList(hosts));
    if (dnsDataList != null && dnsDataList.size() > 0) {
      cache.put(dnsDataList);

      for (DnsData each : dnsDataList) {
        reportEvent(EventType.ANALYSIS, each);
      }
    }
  }

  private DnsData resolveHost(boolean httpDnsFirst, String host) {
    // Both fields are read once, so one lookup uses a single resolver list and whitelist even if
    // applyConfig runs meanwhile.
    List<Resolver> resolverSnapshot = this.resolvers;
    List<String> whitelistSnapshot = this.whitelist;

    DnsData result;
    if (httpDnsFirst) {
      result = resolveFromResolvers(resolverSnapshot, whitelistSnapshot, host);

      if (result == null) {
        result = lookupDefault(host);
      }
    } else {
      result = lookupDefault(host);

      if (result == null) {
        result = resolveFromResolvers(resolverSnapshot, whitelistSnapshot, host);
      }
    }

    return result;
  }

  /** 以默认解析器解析 */
  private DnsData lookupDefault(String host) {
    // The failure event is built from the host and the resolver's error code, because there is no
    // result to report.
    DnsData result = defaultResolver.lookup(host);
    if (result == null) {
      reportEvent(
          EventType.DNS_SERVICE_FAILURE,
          DnsData.create(host, defaultResolver.getErrorCode()));
    } else {
      // With ttl 300, the result is rebuilt with TTL 300 whatever the resolver returned.
      if (this.ttl > 0) {
        result = result.toBuilder().setTtl(this.ttl).build();
      }
      reportEvent(EventType.DNS_SERVICE_SUCCESS, result);
    }

    return result;
  }

  private DnsData resolveFromResolvers(
      List<Resolver> resolvers, List<String> whitelist, String host) {
    // Returning null here lets resolveHost still try the default resolver for a host outside the
    // whitelist.
    if (!isAllowed(whitelist, host)) {
      Logger.w("DnsManager", "The host: " + host + " is not on whitelist.");
      return null;
    }

    DnsData result = null;

    if (resolvers != null) {
      // Resolvers are tried in list order, and the first non-null result ends the loop. With [A,
      // B] where A fails and B succeeds, this reports one failure for A and then one success for
      // B.
      for (Resolver each : resolvers) {
        result = each.lookup(host);
        if (result != null) {
          if (this.ttl > 0) {
            result = result.toBuilder().setTtl(this.ttl).build();
          }
          reportEvent(EventType.DNS_SERVICE_SUCCESS, result);
          break;
        }

        reportEvent(
            EventType.DNS_SERVICE_FAILURE, DnsData.create(host, each.getErrorCode()));
      }
    }

    return result;
  }

  /** 批量解析 */
  private List<DnsData> resolveBatch(boolean httpDnsFirst, List<String> hosts) {
    List<Resolver> resolverSnapshot = this.resolvers;
    List<String> whitelistSnapshot = this.whitelist;

    List<DnsData> result;
    if (httpDnsFirst) {
      result = resolveBatchFromResolvers(resolverSnapshot, whitelistSnapshot, hosts);
      if (result == null || result.size() == 0) {
        result = queryDefaultBatch(hosts);
      }
    } else {
      result = queryDefaultBatch(hosts);

      if (result.size() == 0) {
        result = resolveBatchFromResolvers(resolverSnapshot, whitelistSnapshot, hosts);
      }
    }

    return result;
  }

  private List<DnsData> queryDefaultBatch(List<String> hosts) {
    List<DnsData> dnsDataList = defaultResolver.lookupBatch(hosts);
    // The result is never null, only empty, so resolveBatch can call size() on it without a null
    // check.
    List<DnsData> result = new ArrayList<>(dnsDataList.size());

    if (dnsDataList.size() > 0) {
      for (DnsData dnsData : dnsDataList) {
        // Entries without IPs are reported as failures and dropped, so callers only cache usable
        // data.
        if (dnsData.hasIps()) {
          DnsData each = dnsData;
          if (this.ttl > 0) {
            each = each.toBuilder().setTtl(this.ttl).build();
          }
          reportEvent(EventType.DNS_SERVICE_SUCCESS, each);
          result.add(each);
        } else {
          reportEvent(EventType.DNS_SERVICE_FAILURE, dnsData);
        }
      }
    }

    return result;
  }

  /**
   * Returns null when there are no resolvers or no allowed hosts. Each resolver gets the whole
   * allowed list. The first one returning a non-empty list wins, even if none of its entries have
   * IPs, in which case the result is empty.
   */
  private List<DnsData> resolveBatchFromResolvers(
      List<Resolver> resolvers, List<String> whitelist, List<String> hosts) {
    List<DnsData> result = null;

    if (resolvers == null) {
      return result;
    }

    List<String> allowHosts = filterWhitelist(whitelist, hosts);
    if (allowHosts == null || allowHosts.size() == 0) {
      return result;
    }

    for (Resolver each : resolvers) {
      List<DnsData> dnsDataList = each.lookupBatch(allowHosts);
      if (dnsDataList.size() > 0) {
        result = new ArrayList<>(dnsDataList.size());
        for (DnsData dnsData : dnsDataList) {
          if (dnsData.hasIps()) {
            DnsData item = dnsData;
            if (this.ttl > 0) {
              item = item.toBuilder().setTtl(this.ttl).build();
            }
            result.add(item);
            reportEvent(EventType.DNS_SERVICE_SUCCESS, item);
          } else {
            reportEvent(EventType.DNS_SERVICE_FAILURE, dnsData);
          }
        }

        break;
      }

      // Reached only when this resolver returned an empty list, and it yields one failure event
      // per allowed host.
      for (String host : allowHosts) {
        reportEvent(EventType.DNS_SERVICE_FAILURE, DnsData.create(host, each.getErrorCode()));
      }
    }

    return result;
  }

  /**
   * synchronized, so two threads that miss the same host get the same lock instance. Locks stay in
   * the map and are reused on later calls.
   */
  private synchronized ReentrantLock getHostLock(String host) {
    ReentrantLock lock = this.hostLocks.get(host);

    if (lock == null) {
      Logger.d("DnsManager", "The host: " + host + " lock is null, create new one.");
      lock = new ReentrantLock();
      this.hostLocks.put(host, lock);
    }

    return lock;
  }

  private void reportEvent(EventType type, DnsData dnsData) {
    if (this.analyticsConfig == null && this.reportList == null) {
      return;
    }

    // Reporting is handed to the executor, so lookups do not wait for listeners or the analytics
    // callback.
    TaskExecutor.getInstance()
        .submit(EventReportTask.create(type, dnsData, this.reportList, this.analyticsConfig));
  }

  /** 过滤出在白名单中的内容 */
  private List<String> filterWhitelist(List<String> whitelist, List<String> hosts) {
    if (hosts == null) {
      return null;
    }

    // Works on copies, so the caller's list is not changed. With hosts [a, b] and whitelist [a],
    // allowHosts becomes [a] and [b] is logged. A null whitelist returns every host.
    List<String> allowHosts = new ArrayList<>(hosts);
    List<String> filterHosts = new ArrayList<>(hosts);

    if (whitelist != null) {
      // 求白名单中的交集、差集
      allowHosts.retainAll(whitelist);
      filterHosts.removeAll(whitelist);

      if (filterHosts.size() > 0) {
        Logger.w(
            "DnsManager", "Found host is not on whitelist, such as: " + filterHosts);
      }
    }

    return allowHosts;
  }

  /**
   * 解析。
   *
   * 1 判断缓存中是否存在
   * 1.1 存在，直接返回。（如果过期，由单独线程进行刷新，当前流程不阻塞）
   * 1.2 不存在则进行2
   *
   * 2 解析
   * 2.1 判断HTTP DNS优先、Local DNS优先，确定解析顺序
   * 2.2 使用对应的解析器进行解析
   *
   * @param host 域名
   * @param callback 回调
   * @return DNS解析结果DTO
   */
  public DnsData resolve(String host, ResolveCallback callback) {
    if (host == null) {
      return null;
    }

    // Read once, so a queued refresh and the synchronous lookup use the same order even if
    // applyConfig changes it.
    final boolean httpDnsFirst = this.httpDnsFirst;
    DnsData dnsData = this.cache.get(host);

    if (dnsData != null) {
      // A stale entry is still returned. tryLock skips scheduling while another thread holds the
      // host lock. refreshingHosts blocks a second refresh while one is queued or running, because
      // the lock is released before the refresh finishes.
      if (dnsData.isStale()) {
        // 如果缓存需要更新，当主键锁获取成功时，刷新主机对应的缓存
        ReentrantLock lock = getHostLock(host);
        if (lock.tryLock()) {
          Logger.d(
              "DnsManager",
              "The host: "
                  + host
                  + " cache is need update at thread "
                  + Thread.currentThread().getName());
          if (!refreshingHosts.contains(host)) {
            Logger.d(
                "DnsManager",
                "The host: "
                    + host
                    + " addon refreshing host list at thread "
                    + Thread.currentThread().getName()
                    + ", wait for execute.");
            refreshingHosts.add(host);

            // 启动线程进行资源刷新
            TaskExecutor.getInstance().execute(() -> refreshHost(httpDnsFirst, host));
          } else {
            Logger.d(
                "DnsManager",
                "The host: "
                    + host
                    + " is refreshing cache, can do noting at current thread.");
          }
          lock.unlock();
        } else {
          // 获取锁失败，说明缓存操作未完成，直接返回缓存值
          Logger.d(
              "DnsManager",
              "The host: "
                  + host
                  + " is refreshing, get lock fail, and do nothing at current thread.");
        }
      }

      Logger.d("DnsManager", "The host: " + host + " result from cache. ");
      reportEvent(EventType.ANALYSIS, dnsData);

      return dnsData;
    }

    // On a miss this blocks, so only one thread per host resolves. Waiting threads then find the
    // entry in the re-check below and do not resolve again.
    ReentrantLock lock = getHostLock(host);
    lock.lock();

    // 加锁后再次检查缓存
    dnsData = this.cache.get(host);
    if (dnsData == null) {
      dnsData = resolveHost(httpDnsFirst, host);

      // A null result is not cached, so every later call for that host resolves again.
      if (dnsData != null) {
        this.cache.put(Collections.singletonList(dnsData));
      }
    }

    lock.unlock();

    if (dnsData != null) {
      reportEvent(EventType.ANALYSIS, dnsData);
      return dnsData;
    }

    return null;
  }

  public String getIp(String host) {
    return getFirstIp(host, null);
  }

  public String getFirstIp(String host, ResolveCallback callback) {
    List<String> ips = getAllIps(host, callback);
    // Takes the first IP after the interceptor has run, or returns null when the list is empty.
    return ips.isEmpty() ? null : ips.get(0);
  }

  /** 获取主机对应的所有IP */
  public List<String> getAllIps(String host, ResolveCallback callback) {
    DnsData dnsData = resolve(host, callback);

    List<String> ips =
        dnsData == null ? Collections.emptyList() : dnsData.getIps();

    // The interceptor also receives the empty list when resolution fails, and its return value
    // replaces the list.
    if (this.resultInterceptor != null) {
      ips = this.resultInterceptor.intercept(host, ips);
    }

    return ips;
  }

  /** 预加载，在后台线程中执行。 */
  void preload(String[] hosts) {
    if (hosts == null || hosts.length == 0) {
      Logger.w("DnsManager", "Preload fail because hosts is null");
      return;
    }

    // The caller returns at once. Results reach the cache asynchronously through resolveAndCache.
    TaskExecutor.getInstance().execute(() -> resolveAndCache(hosts));
  }

  /**
   * 刷新指定域名缓存。
   * 如果域名缓存不存在，则不进行刷新。
   *
   * @param host 域名
   */
  public boolean refreshCache(String host) {
    // Only hosts already in the cache are refreshed. This runs synchronously on the caller's
    // thread and uses neither the host lock nor refreshingHosts.
    if (this.cache.get(host) == null) {
      // 如果已经缓存过，刷新。否则，等待懒加载更新。
      Logger.i("DnsManager", "Cache is not host:'" + host + "', ignore operation.");
      return false;
    }

    DnsData dnsData = resolveHost(this.httpDnsFirst, host);
    if (dnsData != null) {
      this.cache.put(Collections.singletonList(dnsData));
      Logger.d("DnsManager", "Refresh DnsCache '" + host + "' success.");
      reportEvent(EventType.ANALYSIS, dnsData);
      return true;
    }

    Logger.d("DnsManager", "Refresh DnsCache '" + host + "' failure. continue to use old cache data");

    return false;
  }

  public synchronized void applyConfig(HttpDnsConfig config) {

    // Requires a non-null config; init calls this only when a config is given.
    this.httpDnsFirst = config.isHttpDnsFirst();

    this.analyticsConfig = config.getAnalyticsConfig();

    this.reportList = config.getReportList();

    this.resolvers = config.getResolvers();

    this.whitelist = config.getWhitelist();

    this.ttl = config.getTtl();

    this.resultInterceptor = config.getResultInterceptor();

    this.config = config;
  }
}
