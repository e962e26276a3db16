// Stand-in for Agora RTC's live-publishing configuration (owner flag and composite layout).
package io.agora.rtc;

public class PublisherConfiguration {
    public boolean owner;
    public int defaultLayout;

    private PublisherConfiguration() {
    }

    public static class Builder {
        private final PublisherConfiguration c = new PublisherConfiguration();

        public Builder() {
        }

        public Builder owner(boolean owner) {
            c.owner = owner;
            return this;
        }

        public Builder defaultLayout(int layout) {
            c.defaultLayout = layout;
            return this;
        }

        public PublisherConfiguration build() {
            return c;
        }
    }
}
