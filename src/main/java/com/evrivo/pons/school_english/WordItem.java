package com.evrivo.pons.school_english;

import java.io.Serializable;

/**
 * Transient fields are not serialized and come back false or null; pending then reads false, not
 * its default true.
 */
public class WordItem implements Serializable {
	/**
	 * lock() makes the identity setters throw IllegalArgumentException; link and the source flags
	 * stay writable.
	 */
	private transient boolean pending = true;

	private int wordId = -1;

	private transient MorphoState morphology;

	private int entryIndex = -1;

	private int sourceId;

	private String word;

	private boolean infoFetched = false;

	private transient boolean locked;

	private int dictId;

	private transient boolean fromHistory;

	private transient boolean prefetched = false;

	private String link = null;

	private boolean flagged;

	private int rawPosition = -1;

	private transient boolean fromSearch;

	/**
	 * Creates empty instance of {@link WordItem}.
	 */
	public WordItem() {
		super();
	}

	/**
	 * Simple copy constructor.
	 * 
	 * @param wordItem
	 *            - {@link WordItem} to copy from.
	 */
	public WordItem(final WordItem wordItem) {
		this.word = wordItem.word;
		this.entryIndex = wordItem.entryIndex;
		this.wordId = wordItem.wordId;
		// The morphology is copied so changes to the copy do not touch the original's state.
		this.morphology = (wordItem.morphology == null) ? null
				: new MorphoState(wordItem.morphology);
		this.sourceId = wordItem.sourceId;
		this.dictId = wordItem.dictId;
		this.infoFetched = wordItem.infoFetched;
		this.flagged = wordItem.flagged;
		this.rawPosition = wordItem.rawPosition;
		this.link = wordItem.link;
		// The copy always starts unlocked, even when the source is locked.
		this.pending = wordItem.pending;
		this.fromHistory = wordItem.fromHistory;
		this.fromSearch = wordItem.fromSearch;
		this.prefetched = wordItem.prefetched;
	}

	private void checkNotLocked() {
		if (locked) {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * @return the link
	 */
	public final String getLink() {
		return link;
	}

	/**
	 * @param entryIndex
	 *            the entryIndex to set
	 */
	public final void setEntryIndex(final int entryIndex) {
		checkNotLocked();
		this.entryIndex = entryIndex;
	}

	/**
	 * @param morphology
	 *            the morphology to set
	 */
	public final void setMorphology(final MorphoState morphology) {
		checkNotLocked();
		this.morphology = morphology;
	}

	/**
	 * @param link
	 *            the link to set
	 */
	public final void setLink(final String link) {
		this.link = link;
	}

	/**
	 * @param fromHistory
	 *            the fromHistory to set
	 */
	public final void setFromHistory(final boolean fromHistory) {
		this.fromHistory = fromHistory;
	}

	/**
	 * @param wordId
	 *            the wordId to set
	 */
	public final void setWordId(final int wordId) {
		checkNotLocked();
		this.wordId = wordId;
	}

	/**
	 * @param word
	 *            the word to set
	 */
	public final void setWord(final String word) {
		checkNotLocked();
		this.word = word;
	}

	/**
	 * @param fromSearch
	 *            the fromSearch to set
	 */
	public final void setFromSearch(final boolean fromSearch) {
		this.fromSearch = fromSearch;
	}

	/**
	 * True when morphology is on and no inflection is chosen (inflectionIndex -1).
	 */
	public final boolean isBaseFormOnly() {
		return (morphology != null) && !morphology.disabled && (morphology.inflectionIndex == -1);
	}

	/**
	 * @param position
	 *            the position to set
	 */
	public final void setRawPosition(final int position) {
		checkNotLocked();
		this.rawPosition = position;

	}

	public final boolean hasInflection() {
		return (morphology != null) && (morphology.inflectionIndex != -1);
	}

	/**
	 * An info article is one translation of its own; a word's entries are loaded article by article.
	 */
	public final boolean isTranslation() {
		return infoFetched;
	}

	/**
	 * Return word id or wordform id (if any, or -1 if no such).
	 * 
	 * @return Word id or wordform id or -1 if no such.
	 */
	public final int getResolvedIndex() {
		// With morphology on this returns the wordform id only for an inflection, else -1; without
		// morphology it returns rawPosition.
		if (isBaseFormOnly()) {
			return -1;
		} else if ((morphology != null) && !morphology.disabled) {
			if (!morphology.disabled && hasInflection()) {
				return morphology.wordformId;
			}
			return -1;
		} else {
			return rawPosition;
		}
	}

	/**
	 * @param sourceId
	 *            the sourceId to set
	 */
	public final void setSourceId(final int sourceId) {
		checkNotLocked();
		this.sourceId = sourceId;
	}

	/**
	 * @return the word
	 */
	public final String getWord() {
		return word;
	}

	/**
	 * @param dictId
	 *            the dictId to set
	 */
	public final void setDictId(final int dictId) {
		checkNotLocked();
		this.dictId = dictId;
	}

	@Override
	public boolean equals(final Object obj) {
		// Two items with a different word still count as equal when wordId is not -1 and neither
		// has morphology.
		boolean result = true;
		if (this == obj) {
			result = true;
		} else if (obj == null) {
			result = false;
		} else if (getClass() != obj.getClass()) {
			result = false;
		} else {
			final WordItem other = (WordItem) obj;
			if (dictId != other.dictId) {
				result = false;
			} else if (sourceId != other.sourceId) {
				result = false;
			} else if (wordId != other.wordId) {
				result = false;
			} else if (word == null) {
				if (other.word != null) {
					result = false;
				}
			} else if (!word.equals(other.word)) {
				if ((wordId != -1) && (morphology == null)
						&& (other.morphology == null)) {
				} else {
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * @return the entryIndex
	 */
	public final int getEntryIndex() {
		return entryIndex;
	}

	/**
	 * @return the wordId
	 */
	public final int getWordId() {
		return wordId;
	}

	/**
	 * @return the position
	 */
	public final int getRawPosition() {
		return rawPosition;
	}

	/**
	 * Hashes only what equals compares; the word counts only when wordId is -1.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = (prime * result) + dictId;
		result = (prime * result) + sourceId;
		result = (prime * result) + (((word == null) || (wordId != -1)) ? 0 : word.hashCode());
		result = (prime * result) + wordId;
		return result;
	}

	/**
	 * @return the morphology
	 */
	public final MorphoState getMorphology() {
		return morphology;
	}

	/**
	 * @return the sourceId
	 */
	public final int getSourceId() {
		return sourceId;
	}

	/**
	 * @return the dictId
	 */
	public final int getDictId() {
		return dictId;
	}

	/**
	 * Locking is one way; there is no unlock.
	 */
	public final void lock() {
		locked = true;

	}

	public final boolean isLocked() {
		return locked;
	}

	public final void markInfoFetched() {
		checkNotLocked();
		infoFetched = true;
	}

	public final boolean isInfoFetched() {
		return infoFetched ;
	}

	public final void clearPending() {
		pending = false;
	}
	
	public final boolean isPending() {
		return pending;
	}

	
	public final boolean isFromHistory() {
		return fromHistory;
	}

	public final boolean isFromSearch() {
		return fromSearch;
	}
	
	public final boolean isPrefetched() {
		return prefetched;
	}

	public final void markPrefetched() {
		prefetched = true;
	}

}
