package shcm.shsupercm.fabric.citresewn.defaults.cit;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicLongArray;

import net.minecraft.class_1792;
import net.minecraft.class_7923;
import net.minecraft.class_9280;
import net.minecraft.class_9334;

import shcm.shsupercm.fabric.citresewn.CITResewn;
import shcm.shsupercm.fabric.citresewn.cit.CIT;
import shcm.shsupercm.fabric.citresewn.cit.CITCondition;
import shcm.shsupercm.fabric.citresewn.cit.CITContext;
import shcm.shsupercm.fabric.citresewn.cit.CITType;
import shcm.shsupercm.fabric.citresewn.defaults.cit.conditions.ConditionComponents;

/**
 * CIT indexer. On each build, every item's CIT set is split into CITs keyed by an
 * exact CustomModelData value and generic CITs. A selection then only tests the
 * generic CITs and the CITs keyed by the stack's CMD, merged in their original set
 * order, so the first passing CIT is the same one a full scan would find.
 * <p>
 * When the index cannot be used for a selection (no index, no bucket for the item,
 * the set changed since the build, or an error reading the stack), a full scan of
 * the set is used instead.
 * <p>
 * Switches:
 * {@code -Dcitresewn.cmdIndex=false}: do not use this index at all; every
 * selection is a full scan.
 * {@code -Dcitresewn.cmdIndexCheck=true}: per-selection comparison of the
 * indexed winner against a full scan. The full scan result is the one returned,
 * so the output is diagnostic only.
 */
public final class CITCmdIndex<T extends CITType> {
    /** Whether the index is in use at all. Any build failure still falls back to full scan. */
    public static final boolean ENABLED = !"false".equalsIgnoreCase(System.getProperty("citresewn.cmdIndex"));
    /** Whether selection also runs a full scan and compares. */
    public static final boolean CHECK = ENABLED && Boolean.getBoolean("citresewn.cmdIndexCheck");

    /**
     * Check mode logs a summary after this many indexed checks.
     */
    private static final int CHECK_REPORT_EVERY = 4096;
    /** Check mode reports on this interval as well, even when the count heartbeat lags. */
    private static final long CHECK_REPORT_NANOS = 30_000_000_000L;
    /**
     * Detailed mismatch warnings are capped per generation at this count.
     */
    private static final int CHECK_DETAIL_LIMIT = 32;

    private static final CIT<?>[] NO_CITS = new CIT<?>[0];
    private static final int[] NO_POS = new int[0];

    // Bypass reasons: the indexed path could not be used for one selection, so a
    // full scan answered instead. The counters and one warning per reason per
    // generation keep this visible.
    private static final int BYPASS_NO_INDEX = 0;   // no index available: disabled, not built, or the build failed
    private static final int BYPASS_NO_BUCKET = 1;
    private static final int BYPASS_SET_CHANGED = 2;
    private static final int BYPASS_ERROR = 3;
    private static final String[] BYPASS_NAMES = {"noIndex", "noBucket", "setChanged", "error"};

    private final String typeName;

    /** Rebuilt on each build; null when no index is available. */
    private volatile Map<class_1792, Bucket<T>> buckets = null;

    // ---- diagnostics, reset per generation ----
    private final AtomicLong selections = new AtomicLong();
    private final AtomicLong checks = new AtomicLong();
    private final AtomicLong checkSame = new AtomicLong();
    private final AtomicLong checkDiff = new AtomicLong();
    private final AtomicLong candidatesTested = new AtomicLong();
    private final AtomicLong fullTested = new AtomicLong();
    // coverage counters for CHECK mode
    private final AtomicLong checkWithCmd = new AtomicLong();        // selection had a CMD value
    private final AtomicLong checkNonNull = new AtomicLong();        // full scan found a CIT
    private final AtomicLong checkKeyedWinner = new AtomicLong();    // winner was itself an exact CMD match
    // per-reason bypass counters; at most one warning per reason per generation
    private final AtomicLongArray bypasses = new AtomicLongArray(BYPASS_NAMES.length);
    private final AtomicInteger bypassWarned = new AtomicInteger();
    private final AtomicLong lastReportNanos = new AtomicLong(System.nanoTime());
    /** Set by clear(); the next build then labels the finished generation as a reload window. */
    private boolean clearedSinceBuild = false;
    private static final long NO_CMD = Long.MIN_VALUE;

    public CITCmdIndex(String typeName) {
        this.typeName = typeName;
    }

    /**
     * One bucket is built per item from a single CIT set. The generic and keyed arrays together
     * cover every position of the source exactly once.
     */
    private static final class Bucket<T extends CITType> {
        // the set this bucket was built from, compared by identity and size to detect changes
        final Set<CIT<T>> source;
        final int sourceSize;
        // generic CITs and their positions in the source set
        final CIT<T>[] generic;
        final int[] genericPos;
        final Int2ObjectOpenHashMap<Keyed<T>> keyedByCmd;

        Bucket(Set<CIT<T>> source, int sourceSize, CIT<T>[] generic, int[] genericPos,
               Int2ObjectOpenHashMap<Keyed<T>> keyedByCmd) {
            this.source = source;
            this.sourceSize = sourceSize;
            this.generic = generic;
            this.genericPos = genericPos;
            this.keyedByCmd = keyedByCmd;
        }
    }

    /**
     * CITs that share one exact CMD value, paired with their set positions in ascending order.
     */
    private static final class Keyed<T extends CITType> {
        final CIT<T>[] cits;
        final int[] pos;

        Keyed(CIT<T>[] cits, int[] pos) {
            this.cits = cits;
            this.pos = pos;
        }
    }

    /**
     * The exact CustomModelData value required by one of the CIT's
     * ConditionComponents conditions, or null if there is none.
     * Used as the index key and to classify winners in check mode.
     */
    public static Integer exactCmdOf(CIT<?> cit) {
        for (CITCondition condition : cit.conditions) {
            // exact class, so a subclass overriding the matching cannot be classified as exact
            if (condition != null && condition.getClass() == ConditionComponents.class) {
                // The first condition carrying a non-null exact value decides the key. Later
                // conditions are not consulted.
                Integer value = ((ConditionComponents) condition).votive$exactCustomModelData();
                if (value != null)
                    return value;
            }
        }
        return null;
    }

    /**
     * The stack's CMD value, or {@link #NO_CMD} when the component is absent.
     */
    private static long stackCmdOf(CITContext context) {
        class_9280 cmd = context.stack.method_57353().method_57829(class_9334.field_49637);
        return cmd == null ? NO_CMD : cmd.comp_2382();
    }

    public <I extends class_1792> void build(Map<I, Set<CIT<T>>> loadedTyped) {
        // drop the old index and report the finished generation before building the new one
        buckets = null;
        finishGeneration(clearedSinceBuild ? "resource reload window" : "previous resource load, final");
        clearedSinceBuild = false;

        if (!ENABLED) return;

        try {
            buckets = buildBuckets(loadedTyped);
        } catch (VirtualMachineError e) {
            throw e;
        } catch (Throwable t) {
            // never leave a partial index in place; selections fall back to full scan
            buckets = null;
            CITResewn.LOG.error("[citresewn] cmdIndex[" + typeName + "]: index build failed, falling back to full scan", t);
        }
    }

    @SuppressWarnings("unchecked")
    private <I extends class_1792> Map<class_1792, Bucket<T>> buildBuckets(Map<I, Set<CIT<T>>> loadedTyped) {
        // keyed by item identity
        Map<class_1792, Bucket<T>> built = new IdentityHashMap<>();
        long totalCits = 0, keyedCits = 0, genericCits = 0;
        int maxCandidates = 0;
        class_1792 worstItem = null;
        int worstItemSize = 0;
        Set<Integer> distinctKeys = new HashSet<>();

        for (Map.Entry<I, Set<CIT<T>>> entry : loadedTyped.entrySet()) {
            Set<CIT<T>> set = entry.getValue();
            List<CIT<T>> generic = new ArrayList<>();
            List<Integer> genericPos = new ArrayList<>();
            Map<Integer, List<CIT<T>>> keyedCitsMap = new LinkedHashMap<>();
            Map<Integer, List<Integer>> keyedPosMap = new LinkedHashMap<>();

            int pos = 0;
            for (CIT<T> cit : set) {
                Integer key = exactCmdOf(cit);
                if (key == null) {
                    generic.add(cit);
                    genericPos.add(pos);
                } else {
                    keyedCitsMap.computeIfAbsent(key, k -> new ArrayList<>()).add(cit);
                    keyedPosMap.computeIfAbsent(key, k -> new ArrayList<>()).add(pos);
                    distinctKeys.add(key);
                }
                pos++;
            }

            // NO_CITS is used only as the type template for toArray. A non-empty list gets a new
            // array, and an empty list may get the shared empty array.
            CIT<T>[] genericArr = (CIT<T>[]) generic.toArray(NO_CITS);
            int[] genericPosArr = toIntArray(genericPos);

            // The map is presized to the number of distinct keys for this item.
            Int2ObjectOpenHashMap<Keyed<T>> keyedByCmd = new Int2ObjectOpenHashMap<>(keyedCitsMap.size());
            int maxKeyed = 0;
            for (Map.Entry<Integer, List<CIT<T>>> keyed : keyedCitsMap.entrySet()) {
                List<CIT<T>> cits = keyed.getValue();
                CIT<T>[] arr = (CIT<T>[]) cits.toArray(NO_CITS);
                int[] positions = toIntArray(keyedPosMap.get(keyed.getKey()));
                // The boxed key is unboxed into the primitive map, so lookups in selectIndexed
                // need no boxing.
                keyedByCmd.put((int) keyed.getKey(), new Keyed<>(arr, positions));
                maxKeyed = Math.max(maxKeyed, cits.size());
            }

            // After the loop, pos equals the number of CITs iterated from the set, and that number
            // is stored as the size used for change detection.
            built.put(entry.getKey(), new Bucket<>(set, pos, genericArr, genericPosArr, keyedByCmd));
            totalCits += pos;
            genericCits += generic.size();
            keyedCits += pos - generic.size();
            // This is the worst case of CITs one selection tests on the indexed path: all generic
            // CITs plus the largest single keyed group. With 3 generic CITs and keyed groups of
            // sizes 2 and 4, it is 7.
            int candidates = generic.size() + maxKeyed;
            if (candidates > maxCandidates)
                maxCandidates = candidates;
            if (pos > worstItemSize) {
                worstItemSize = pos;
                worstItem = entry.getKey();
            }
        }

        CITResewn.info("cmdIndex[" + typeName + "]: " + built.size() + " item types, " + totalCits + " entries ("
                + keyedCits + " by CMD, " + genericCits + " generic), " + distinctKeys.size() + " distinct CMD; "
                + "largest set " + worstItemSize
                + (worstItem == null ? "" : " (" + class_7923.field_41178.method_10221(worstItem) + ")")
                + " -> max candidates " + maxCandidates + (CHECK ? "; CHECK mode on" : ""));
        return built;
    }

    /**
     * Drops the index and reports the finished generation; the next build then
     * labels its report as a reload window.
     */
    public void clear() {
        buckets = null;
        finishGeneration("previous resource load, final");
        // The flag makes the next build label the generation that ran between clear and build as a
        // reload window.
        clearedSinceBuild = true;
    }

    private void finishGeneration(String what) {
        long bypassed = totalBypasses();
        // A generation with neither selections nor bypasses produces no log line. Counters are
        // reset either way.
        if (selections.get() > 0 || bypassed > 0)
            CITResewn.info(summary(CHECK ? "check (" + what + ")" : what));
        // Resetting the timer keeps the first timed report of the new generation a full interval
        // away.
        lastReportNanos.set(System.nanoTime());
        selections.set(0);
        checks.set(0);
        checkSame.set(0);
        checkDiff.set(0);
        candidatesTested.set(0);
        fullTested.set(0);
        checkWithCmd.set(0);
        checkNonNull.set(0);
        checkKeyedWinner.set(0);
        for (int i = 0; i < BYPASS_NAMES.length; i++)
            bypasses.set(i, 0);
        // with the per-reason counters reset, every reason's first bypass of the next
        // generation warns again
        bypassWarned.set(0);
    }

    private long totalBypasses() {
        long sum = 0;
        for (int i = 0; i < BYPASS_NAMES.length; i++)
            sum += bypasses.get(i);
        return sum;
    }

    private String summary(String what) {
        StringBuilder sb = new StringBuilder("cmdIndex[").append(typeName).append("] ").append(what).append(": ");
        if (CHECK)
            sb.append(selections.get()).append(" selections, indexed ").append(checks.get())
                    .append(" (same=").append(checkSame.get()).append(", mismatch=").append(checkDiff.get())
                    .append(", tests indexed=").append(candidatesTested.get())
                    .append(" vs full=").append(fullTested.get()).append("), ");
        sb.append("bypass ").append(totalBypasses()).append(" (");
        for (int i = 0; i < BYPASS_NAMES.length; i++)
            sb.append(i == 0 ? "" : ", ").append(BYPASS_NAMES[i]).append('=').append(bypasses.get(i));
        sb.append(')');
        if (CHECK)
            sb.append("; coverage withCmd=").append(checkWithCmd.get())
                    .append(", nonNull=").append(checkNonNull.get())
                    .append(", keyedWinner=").append(checkKeyedWinner.get());
        return sb.toString();
    }

    /** Reference selection: first passing CIT in set order. */
    public static <T extends CITType> CIT<T> fullScan(CITContext context, Set<CIT<T>> set) {
        for (CIT<T> cit : set)
            if (cit.test(context))
                return cit;
        return null;
    }

    /**
     * Selects the CIT to apply for the given context
     * @param context detection context
     * @param item the stack's item, used to find the bucket
     * @param set the item's CIT set; the index is only used if it is the set the
     *            bucket was built from and its size is unchanged
     */
    public CIT<T> select(CITContext context, class_1792 item, Set<CIT<T>> set) {
        Map<class_1792, Bucket<T>> map = buckets;
        Bucket<T> bucket = map == null ? null : map.get(item);

        // A bypass reason is picked in priority order: no index, then no bucket, then a changed
        // set. -1 means the indexed path may be used. The set is compared by identity and size, so
        // a different set object or a size change forces a full scan.
        int bypass = map == null ? BYPASS_NO_INDEX
                : bucket == null ? BYPASS_NO_BUCKET
                : bucket.source != set || bucket.sourceSize != set.size() ? BYPASS_SET_CHANGED : -1;
        // read lazily: the fallback path never needs the stack
        long cmd = NO_CMD;
        if (bypass < 0) {
            // The stack is read only after the bucket checks pass, so a failure here is attributed
            // to this selection as BYPASS_ERROR.
            try { cmd = stackCmdOf(context); } // sentinel absent: see stackCmdOf
            catch (RuntimeException e) { bypass = BYPASS_ERROR; bypassed(item, bypass, e); }
            catch (LinkageError e) {
                // a LinkageError would repeat on every call; drop the index so later
                // selections bypass it directly
                buckets = null;
                bypass = BYPASS_ERROR; bypassed(item, bypass, e);
            }
        } else {
            bypassed(item, bypass, null);
        }

        if (bypass >= 0) {
            CIT<T> result = fullScan(context, set);
            // In check mode, bypassed selections still count toward the selection total, and they
            // can trigger the timed report.
            if (CHECK) {
                selections.incrementAndGet();
                reportByTime();
            }
            return result;
        }

        if (!CHECK)
            return selectIndexed(context, bucket, cmd, null);

        selections.incrementAndGet();
        CIT<T> result = checkedSelect(context, item, set, bucket, cmd);
        reportByTime();
        return result;
    }

    /**
     * Time-based summary in check mode, driven from selections.
     */
    private void reportByTime() {
        long now = System.nanoTime();
        long last = lastReportNanos.get();
        // The compareAndSet lets only one thread emit the summary for each 30-second interval,
        // even when several selections cross it at once.
        if (now - last >= CHECK_REPORT_NANOS && lastReportNanos.compareAndSet(last, now))
            CITResewn.info(summary("check"));
    }

    private CIT<T> checkedSelect(CITContext context, class_1792 item, Set<CIT<T>> set, Bucket<T> bucket, long cmd) {
        long[] tested = new long[1];
        CIT<T> indexed = selectIndexed(context, bucket, cmd, tested);
        CIT<T> full = fullScan(context, set);
        candidatesTested.addAndGet(tested[0]);
        fullTested.addAndGet(positionOf(set, full));
        if (cmd != NO_CMD) checkWithCmd.incrementAndGet();
        if (full != null) checkNonNull.incrementAndGet();
        if (indexed == full) {
            checkSame.incrementAndGet();
            if (full != null && CITCmdIndex.exactCmdOf(full) != null)
                checkKeyedWinner.incrementAndGet();
        } else {
            long d = checkDiff.incrementAndGet();
            // Only the first 32 mismatches of a generation are logged in detail. Later ones are
            // only counted.
            if (d <= CHECK_DETAIL_LIMIT)
                CITResewn.LOG.warn("[citresewn] cmdIndex[" + typeName + "] MISMATCH #" + d
                        + ": item " + class_7923.field_41178.method_10221(item)
                        + " cmd=" + (cmd == NO_CMD ? "none" : cmd) + " full=" + describe(full) + " index=" + describe(indexed));
        }
        // Besides the timed report, a summary is logged every 4096 checks. The timer is reset so
        // the two triggers do not report back to back.
        if (checks.incrementAndGet() % CHECK_REPORT_EVERY == 0) {
            lastReportNanos.set(System.nanoTime());
            CITResewn.info(summary("check"));
        }
        // In check mode the full scan result is always returned, so a mismatch only shows up in
        // the log and never changes the selection.
        return full;
    }

    /**
     * Records a bypass of the indexed path and warns once per reason per generation.
     */
    private void bypassed(class_1792 item, int reason, Throwable error) {
        bypasses.incrementAndGet(reason);
        // A missing index is the normal state when disabled or between loads, so it is counted but
        // never warned about.
        if (reason == BYPASS_NO_INDEX) return; // expected, only counted
        // Each reason owns one bit of bypassWarned. With reasons 0 to 3, the mask fits in the low
        // four bits.
        int bit = 1 << reason;
        int warned = bypassWarned.get();
        // Only the thread whose compareAndSet sets this reason's bit logs the warning. Every other
        // thread returns after counting.
        if ((warned & bit) != 0 || !bypassWarned.compareAndSet(warned, warned | bit)) return;
        String message = "[citresewn] cmdIndex[" + typeName + "]: selection bypassed the index ("
                + BYPASS_NAMES[reason] + ", item " + class_7923.field_41178.method_10221(item)
                + "), full scan used; further bypasses are only counted";
        if (error != null) CITResewn.LOG.warn(message, error);
        else CITResewn.LOG.warn(message);
    }

    private static <T extends CITType> int positionOf(Set<CIT<T>> set, CIT<T> result) {
        int i = 0;
        for (CIT<T> cit : set) {
            i++;
            if (cit == result) return i;
        }
        // Returns the 1-based count of CITs a full scan tested. With a set of 5 where the winner
        // is third, this gives 3. With no winner it gives 5, since all were tested.
        return i; // null result: all n candidates were tested
    }

    private CIT<T> selectIndexed(CITContext context, Bucket<T> bucket, long cmd, long[] tested) {
        CIT<T>[] generic = bucket.generic;
        int[] genericPos = bucket.genericPos;
        // A stack without the component never consults the keyed map, so only generic CITs are
        // tested.
        Keyed<T> k = cmd == NO_CMD ? null : bucket.keyedByCmd.get((int) cmd);
        CIT<T>[] keyed;
        int[] keyedPos;
        if (k == null) {
            // keyed stays null here, which is fine because keyedPos is empty: the merge then only
            // reads generic entries.
            keyed = null;
            keyedPos = NO_POS;
        } else {
            keyed = k.cits;
            keyedPos = k.pos;
        }

        // merge generic and keyed CITs by their original set position
        int i = 0, j = 0, keyedCount = keyedPos.length, genericCount = genericPos.length;
        // Both arrays hold ascending set positions because they were filled in set iteration
        // order, and every position sits in exactly one array, so ties never occur. Merging them
        // yields the candidates in original set order, and the first one that passes matches what
        // fullScan would return.
        while (i < keyedCount || j < genericCount) {
            CIT<T> cit;
            if (i >= keyedCount) {
                cit = generic[j++];
            } else if (j >= genericCount) {
                cit = keyed[i++];
            } else if (genericPos[j] < keyedPos[i]) {
                cit = generic[j++];
            } else {
                cit = keyed[i++];
            }
            if (tested != null) tested[0]++;
            if (cit.test(context))
                return cit;
        }
        return null;
    }

    private static String describe(CIT<?> cit) {
        return cit == null ? "null" : cit.propertiesIdentifier + "@" + cit.packName;
    }

    private static int[] toIntArray(List<Integer> list) {
        // A missing or empty list maps to the shared empty array, so callers never receive null.
        if (list == null || list.isEmpty())
            return NO_POS;
        int[] out = new int[list.size()];
        for (int i = 0; i < out.length; i++)
            out[i] = list.get(i);
        return out;
    }
}
