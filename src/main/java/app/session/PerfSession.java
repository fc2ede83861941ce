package app.session;

import android.os.Parcel;
import android.os.Parcelable;

import h8.Clock;

import hd.ProtoMessage;

import java.util.List;
import java.util.UUID;

import pc.ConfigResolver;
import pc.SessionSamplingRate;

import yc.OptionalValue;
import yc.Timer;

import zc.SessionProto;

/** Class that represents a Perf Session throughout its lifecycle. */
public final class PerfSession implements Parcelable {
    public final String sessionId;
    public final Timer creationTime;
    /**
     * Defaults to false. It is set only by newSession's sampling step or when read from a parcel.
     */
    public boolean sampled = false;

    public PerfSession(final String sessionId, final Clock clock) {
        this.sessionId = sessionId;
        this.creationTime = new Timer();
    }

    /**
     * Reads fields in the exact order writeToParcel writes them: id, sampled byte, timer. Both
     * sides must change together.
     */
    public PerfSession(final Parcel in) {
        sessionId = in.readString();
        sampled = in.readByte() != 0;
        creationTime = in.readParcelable(Timer.class.getClassLoader());
    }

    /**
     * Generates a new session object with a random ID and its sampling status.
     *
     * @return a new {@link PerfSession} instance.
     */
    public static PerfSession newSession() {
        // The 36-character UUID string becomes 32 hex characters once the dashes are removed.
        final String sessionId = UUID.randomUUID().toString().replace("-", "");
        final PerfSession session = new PerfSession(sessionId, new Clock());
        session.setSessionSamplingStatus();
        return session;
    }

    /**
     * Returns an array of {@code SessionProto} objects and the {@code PerfSession} that is sampled
     * (if any) is assigned the first position. If no {@code PerfSession} is sampled, all the
     * {@code SessionProto} objects are populated as is in the order of the list.
     *
     * @param sessions the perf sessions list to be transformed to proto.
     * @return the array of proto objects.
     */
    public static SessionProto[] toProtoArray(final List<PerfSession> sessions) {
        // An empty list yields null rather than an empty array.
        if (sessions.isEmpty()) {
            return null;
        }

        final SessionProto[] protos = new SessionProto[sessions.size()];
        boolean swapFirstSession = false;
        final SessionProto firstProto = sessions.get(0).toProto();

        // Only the first sampled session at index 1 or later moves to slot 0, and the old first
        // proto takes its slot. For example, [A, B, C sampled] becomes [C, B, A]. If only A is
        // sampled, the order is kept.
        for (int i = 1; i < sessions.size(); i++) {
            final SessionProto proto = sessions.get(i).toProto();

            if (!swapFirstSession && sessions.get(i).sampled) {
                protos[0] = proto;
                // Fill in the first proto for temporary use in the list.
                protos[i] = firstProto;
                swapFirstSession = true;
            } else {
                protos[i] = proto;
            }
        }

        // If no session was sampled and swapped.
        if (!swapFirstSession) {
            protos[0] = firstProto;
        }

        return protos;
    }

    /** Sets the sampling status of this session. */
    private void setSessionSamplingStatus() {
        // Rate precedence is a valid percent value divided by 100, then a valid remote value, then
        // a valid cached value, then 0.01. With monitoring disabled, the session is never sampled.
        final ConfigResolver config = ConfigResolver.getInstance();
        boolean isSampled;
        if (config.isPerformanceMonitoringEnabled()) {
            double random = Math.random();
            SessionSamplingRate samplingRateConfig;
            // Creates the shared config key under a class lock so concurrent callers get one
            // instance.
            synchronized (SessionSamplingRate.class) {
                if (SessionSamplingRate.instance == null) {
                    SessionSamplingRate.instance = new SessionSamplingRate();
                }
                samplingRateConfig = SessionSamplingRate.instance;
            }
            OptionalValue<Float> percentValue = config.getPercentFloat(samplingRateConfig);
            float samplingRate;
            resolve:
            {
                // A percentage value takes precedence when it is valid.
                if (percentValue.isAvailable()) {
                    // For example, 5.0 percent becomes 0.05. An invalid result falls through to
                    // the remote value.
                    samplingRate = percentValue.get().floatValue() / 100.0F;
                    if (config.isSamplingRateValid(samplingRate)) {
                        break resolve;
                    }
                }
                OptionalValue<Float> configValue = config.getConfigFloat(samplingRateConfig);
                Float resolvedRate;
                if (configValue.isAvailable() && config.isSamplingRateValid(configValue.get().floatValue())) {
                    // Caches the remote value so a later run without one can still use it.
                    config.cache.setValue("com.google.firebase.perf.SessionSamplingRate", configValue.get().floatValue());
                    resolvedRate = configValue.get();
                } else {
                    configValue = config.getCachedFloat(samplingRateConfig);
                    if (!configValue.isAvailable() || !config.isSamplingRateValid(configValue.get().floatValue())) {
                        resolvedRate = 0.01F;
                    } else {
                        resolvedRate = configValue.get();
                    }
                }
                samplingRate = resolvedRate;
            }
            // Math.random returns values in [0, 1), so a rate of 1.0 always samples and a rate of
            // 0.0 never does.
            isSampled = random < samplingRate;
        } else {
            isSampled = false;
        }
        sampled = isSampled;
    }

    public final SessionProto toProto() {
        final ProtoMessage.Builder protoBuilder = SessionProto.newBuilder();
        final String id = this.sessionId;
        // Each direct edit of the builder's instance is preceded by copyOnWrite.
        protoBuilder.copyOnWrite();
        SessionProto.setSessionId((SessionProto) protoBuilder.instance, id);
        // Only sampled sessions get a verbosity entry.
        if (sampled) {
            protoBuilder.copyOnWrite();
            SessionProto.addSessionVerbosity((SessionProto) protoBuilder.instance);
        }

        return (SessionProto) protoBuilder.build();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(sessionId);
        dest.writeByte((byte) (sampled ? 1 : 0));
        dest.writeParcelable(creationTime, 0);
    }

    /**
     * Required by Parcelable so sessions can be rebuilt from a Parcel.
     */
    public static final Parcelable.Creator<PerfSession> CREATOR =
            new Parcelable.Creator<PerfSession>() {
                @Override
                public PerfSession createFromParcel(final Parcel in) {
                    return new PerfSession(in);
                }

                @Override
                public PerfSession[] newArray(final int size) {
                    return new PerfSession[size];
                }
            };
}
