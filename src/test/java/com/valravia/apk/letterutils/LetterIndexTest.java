/*
 * Checks how CharacterParser spells a name and picks its section letter. It also checks how
 * MySectionIndexer maps sections to rows and back, both before and after update refills it.
 */
package com.valravia.apk.letterutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The letter rules under the member and contact lists. */
public class LetterIndexTest {

    @Test
    public void namesSortUnderTheFirstLetterOfTheirSpelling() {
        assertEquals("zhangsan", CharacterParser.getInstance().getSelling("张三"));
        // Latin letters in a mixed name are expected to stay as written, case included.
        assertEquals("lvAmy", CharacterParser.getInstance().getSelling("吕Amy"));
        assertEquals("L", CharacterParser.getSortLetter("李经理"));
        assertEquals("A", CharacterParser.getSortLetter("amy"));
        // Digits and an empty name are both expected under #, while a lowercase Latin initial is
        // upper-cased.
        assertEquals("#", CharacterParser.getSortLetter("007"));
        assertEquals("#", CharacterParser.getSortLetter(""));
    }

    @Test
    public void theSectionIndexMapsRowsAndLettersBothWays() {
        // Sorted rows * L Z Z #, as the member list groups them; the lists are refilled in place.
        List<String> sections = new ArrayList<>(Arrays.asList("*", "L", "Z", "#"));
        List<Integer> counts = new ArrayList<>(Arrays.asList(1, 1, 2, 1));
        MySectionIndexer indexer = new MySectionIndexer(sections, counts);
        assertArrayEquals(new Object[]{"*", "L", "Z", "#"}, indexer.getSections());
        // Counts 1,1,2,1 start the sections at rows 0,1,2,4, so Z starts at row 2 and row 3 is its
        // second row; row 5 lies past all five rows.
        assertEquals(2, indexer.getPositionForSection(2));
        assertEquals(4, indexer.getPositionForSection(3));
        assertEquals(2, indexer.getSectionForPosition(3));
        assertEquals(-1, indexer.getSectionForPosition(5));
        // indexOf gives -1 for a letter not in the list, and the indexer is expected to answer -1
        // for it.
        assertEquals(-1, indexer.getPositionForSection(sections.indexOf("Q")));

        sections.remove("*");
        counts.remove(0);
        indexer.update(sections, counts);
        assertEquals(0, indexer.getSectionForPosition(0));
        // Without *, counts 1,2,1 start the sections at rows 0,1,3, so # moves from row 4 to row
        // 3.
        assertEquals(3, indexer.getPositionForSection(2));
    }
}
