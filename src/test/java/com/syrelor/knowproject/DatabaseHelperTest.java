/*
 * Checks under Robolectric that facts added through DatabaseHelper come back from
 * getAllInformations in insertion order, and that calling onUpgrade leaves the table empty.
 */
package com.syrelor.knowproject;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest
{
    @Test
    public void storesRowsInOrderAndUpgradeEmptiesTheTable()
    {
        // The ids are never set on these objects, so the helper itself must supply one for each
        // stored row.
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        for (String text : new String[] {"first", "second"})
        {
            Information information = new Information();
            information.setInformation(text);
            helper.addInformation(information);
        }
        // getAllInformations parses each row's id, so a row without one would throw here.
        List<Information> rows = helper.getAllInformations();
        assertEquals(2, rows.size());
        assertEquals("first", rows.get(0).getInformation());
        assertEquals("second", rows.get(1).getInformation());

        // The versions 1 and 2 are passed straight in, because the test only needs onUpgrade to
        // leave no rows behind.
        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
        assertEquals(0, helper.getAllInformations().size());
    }
}
