// Stand-in for Agora RTC's live-publishing configuration (owner flag and composite layout); nothing publishes here.
package io.agora.rtc;

public class PublisherConfiguration {

    private PublisherConfiguration() {
    }

    public static class Builder {

        public Builder() {
        }

        public Builder owner(boolean owner) {
            return this;
        }

        public Builder defaultLayout(int layout) {
            return this;
        }

        public PublisherConfiguration build() {
            return new PublisherConfiguration();
        }
    }
}
