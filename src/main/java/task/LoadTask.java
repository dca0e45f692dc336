package task;

import android.util.Log;

import taskconfig.TaskConfig;

/**
 * One background load: the loader gets the raw data and the processor, if any, turns it into the
 * result. Built with {@link Builder} and run by {@link TaskManager}, which hands the finished task
 * to its callback on the main thread unless it was cancelled by its tag.
 */
public class LoadTask {
    /** The loader and processor ran through; the data is their result. */
    public static final int CODE_SUCCESS = 1;
    /** The loader or processor failed; there is no data. */
    public static final int CODE_FAILED = 0;

    /** Gets the raw data, off the main thread. */
    public interface Loader {
        Object load(LoadTask task) throws Exception;
    }

    /** Turns the loaded data into the result, off the main thread. */
    public interface Processor {
        Object process(LoadTask task, Object data) throws Exception;
    }

    private final String tag;
    private final Loader loader;
    private final Processor processor;
    private final boolean singleList;
    private final TaskConfig config;
    private final LoadCallback callback;
    private volatile boolean cancelled;
    private int code = CODE_FAILED;
    private Object data;

    private LoadTask(Builder builder) {
        this.tag = builder.tag;
        this.loader = builder.loader;
        this.processor = builder.processor;
        this.singleList = builder.singleList;
        this.config = builder.config;
        this.callback = builder.callback;
    }

    String getTag() {
        return tag;
    }

    /**
     * Whether the result is asked for as one list rather than in pages; a flag passed through to
     * the loader and processor, what they make of it is theirs to say.
     */
    public boolean isSingleList() {
        return singleList;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    boolean isCancelled() {
        return cancelled;
    }

    void cancel() {
        cancelled = true;
    }

    LoadCallback getCallback() {
        return callback;
    }

    /**
     * Runs the loader then the processor on the calling thread and keeps the outcome. A failure
     * leaves the code at {@link #CODE_FAILED} and the data null.
     */
    void load() {
        try {
            Object result = loader.load(this);
            if (processor != null && !cancelled) {
                result = processor.process(this, result);
            }
            data = result;
            code = CODE_SUCCESS;
        } catch (Exception e) {
            data = null;
            code = CODE_FAILED;
            Log.e("LoadTask", "load " + tag + " (config " + (config != null ? config.getId() : -1) + ") failed", e);
        }
    }

    public static class Builder {
        private String tag;
        private Loader loader;
        private Processor processor;
        private boolean singleList;
        private TaskConfig config;
        private LoadCallback callback;

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setLoader(Loader loader) {
            this.loader = loader;
            return this;
        }

        public Builder setProcessor(Processor processor) {
            this.processor = processor;
            return this;
        }

        public Builder setSingleList(boolean singleList) {
            this.singleList = singleList;
            return this;
        }

        public Builder setConfig(TaskConfig config) {
            this.config = config;
            return this;
        }

        public Builder setCallback(LoadCallback callback) {
            this.callback = callback;
            return this;
        }

        public LoadTask build() {
            return new LoadTask(this);
        }
    }
}
