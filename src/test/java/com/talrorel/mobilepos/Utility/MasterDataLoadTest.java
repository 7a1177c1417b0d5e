/*
 * Checks that one bulk JSON load through StateDb.loadBulkData fills every master-data table, then
 * reads each table back through its own Db class. The single test runs its loads in order against
 * the same database, and later asserts rely on the rows earlier loads left. A load that succeeds
 * returns "True" and a failed one returns an empty string.
 */
package com.talrorel.mobilepos.Utility;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.stream.JsonReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.StringReader;

/** StateDb.loadBulkData hands each master-data list to its table, which the contact and call screens read. */
@RunWith(RobolectricTestRunner.class)
public class MasterDataLoadTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Each call opens its own StateDb and closes it in finally, so the handle is released even
     * when loadBulkData throws.
     */
    private String load(String json) {
        StateDb stateDb = new StateDb(ctx).open();
        try {
            return stateDb.loadBulkData(new JsonReader(new StringReader(json)));
        } finally {
            stateDb.close();
        }
    }

    /**
     * Builds one member holding a single-row list in the company/crmId/name shape the four CRM
     * lists share. The trailing comma lets calls be chained ahead of the next member:
     * crm("x","01","D1","Sales") gives "x":[{"company":"01","crmId":"D1","name":"Sales"}],
     */
    private static String crm(String list, String company, String id, String name) {
        return "\"" + list + "\":[{\"company\":\"" + company + "\",\"crmId\":\"" + id + "\",\"name\":\"" + name + "\"}],";
    }

    @Test
    public void everyListFillsItsTable() {
        // The JSON also carries an unrecognised "other" list and a second country under company
        // 02, yet "True" is expected, so an unknown key does not fail the load.
        assertEquals("True", load("{\"stateList\":[{\"company\":\"01\",\"code\":\"NY\",\"desc\":\"New York\","
                + "\"chargeMiscTax\":\"Y\",\"chargeHandlingTax\":\"N\",\"chargeFreightTax\":\"N\"}],"
                + "\"countryList\":[{\"company\":\"01\",\"code\":\"US\",\"description\":\"United States\"},"
                + "{\"company\":\"02\",\"code\":\"CA\",\"description\":\"Canada\"}],"
                + crm("crmDepartmentList", "01", "D1", "Sales") + crm("crmAddressTypeList", "01", "A1", "Main")
                + crm("crmApplicationList", "01", "P1", "Web") + crm("crmJobTitleList", "01", "J1", "Buyer")
                + "\"other\":[1],\"followUpreasonList\":[{\"company\":\"01\",\"code\":\"F1\",\"description\":\"Call back\"}],"
                + "\"creditReasonList\":[{\"company\":\"01\",\"code\":\"C1\",\"description\":\"Damaged\"}]}"));

        StateDb stateDb = new StateDb(ctx).open();
        CountryDb countryDb = new CountryDb(ctx).open();
        CRMTypeDb departmentDb = new CRMDepartmentDb(ctx).open();
        CRMTypeDb addressTypeDb = new CRMAddressTypeDb(ctx).open();
        CRMTypeDb applicationDb = new CRMApplicationDb(ctx).open();
        CRMTypeDb jobTitleDb = new CRMJobTitleDb(ctx).open();
        FollowUpReasonDb reasonDb = new FollowUpReasonDb(ctx).open();
        assertEquals("New York", stateDb.getCRMTypeFromCode("01", "NY").getName());
        assertEquals("United States", countryDb.getCRMTypeFromCode("01", "US").getName());
        // Two countries were loaded but getAll("01") counts one, so the query filters by company.
        Cursor countries = countryDb.getAll("01");
        assertEquals(1, countries.getCount());
        countries.close();
        assertEquals("Sales", departmentDb.getCRMTypeFromCode("01", "D1").getName());
        assertEquals("Main", addressTypeDb.getCRMTypeFromCode("01", "A1").getName());
        assertEquals("Web", applicationDb.getCRMTypeFromCode("01", "P1").getName());
        assertEquals("Buyer", jobTitleDb.getCRMTypeFromCode("01", "J1").getName());
        // A code that was never loaded gives an empty name, not null.
        assertEquals("", jobTitleDb.getCRMTypeFromCode("01", "J9").getName());
        // the call screens pass the company as an int
        assertEquals("Call back", reasonDb.getFollowUpReasonList(reasonDb.getAll("1")).get(0).getDescription());
        // A missing follow-up reason likewise gives an empty description.
        assertEquals("", reasonDb.getFollowUpReasonFromCode("1", "F9").getDescription());
        // The credit reasons are checked by a raw row count on CreditReason through
        // MyDatabaseHelper3.
        Cursor credit = new MyDatabaseHelper3(ctx).getReadableDatabase().rawQuery("SELECT code FROM CreditReason", null);
        assertEquals(1, credit.getCount());
        credit.close();

        // a later load replaces a list's rows
        load("{\"countryList\":[{\"company\":\"01\",\"code\":\"MX\",\"description\":\"Mexico\"}]}");
        // US now reads as an empty name, so countryList's old rows are gone, not merged.
        assertEquals("", countryDb.getCRMTypeFromCode("01", "US").getName());
        assertEquals("Mexico", countryDb.getCRMTypeFromCode("01", "MX").getName());

        // a state row with a null description fails the load, which leaves the tables to the next one
        assertEquals("", load("{\"stateList\":[{\"company\":\"01\",\"code\":\"OH\",\"desc\":null}]}"));
        assertEquals("True", load("{\"stateList\":[{\"company\":\"01\",\"code\":\"OH\",\"desc\":\"Ohio\","
                + "\"chargeMiscTax\":\"Y\",\"chargeHandlingTax\":\"N\",\"chargeFreightTax\":\"N\"}]}"));
        // This stateDb was opened before the last loads and still sees the rows they wrote.
        assertEquals("Ohio", stateDb.getCRMTypeFromCode("01", "OH").getName());
    }
}
