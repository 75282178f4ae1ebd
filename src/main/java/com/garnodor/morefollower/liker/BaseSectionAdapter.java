/*
 * Adds no behaviour of its own: it passes the SectionConfig up to Section, and each subclass still
 * implements Section's abstract row methods.
 */
package com.garnodor.morefollower.liker;

/**
 * Base of the sections that build their rows from the layouts of a SectionConfig.
 */
public abstract class BaseSectionAdapter extends Section {

    public BaseSectionAdapter(SectionConfig config) {
        super(config);
    }
}
