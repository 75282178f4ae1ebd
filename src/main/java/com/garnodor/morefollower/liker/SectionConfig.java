/*
 * Holds the two layout resource ids that SectionAdapter inflates for a Section;
 * SectionConfigBuilder is the only way to make one, taking the item layout up front and the header
 * layout optionally.
 */
package com.garnodor.morefollower.liker;

/**
 * The layouts of a section's rows: one for its items and one for its header.
 */
public class SectionConfig {
    final int itemLayout;
    final int headerLayout;

    private SectionConfig(SectionConfigBuilder builder) {
        itemLayout = builder.itemLayout;
        headerLayout = builder.headerLayout;
    }

    public static class SectionConfigBuilder {
        private final int itemLayout;
        /**
         * Stays 0 unless headerLayout() is called before build().
         */
        private int headerLayout;

        public SectionConfigBuilder(int itemLayout) {
            this.itemLayout = itemLayout;
        }

        public SectionConfigBuilder headerLayout(int headerLayout) {
            this.headerLayout = headerLayout;
            return this;
        }

        /**
         * The config copies the current values, so later builder calls don't change a config
         * already built.
         */
        public SectionConfig build() {
            return new SectionConfig(this);
        }
    }
}
