/*
 * Configures a PropertySearchRequest from the app through AppUtils. It sets criteria for sales in
 * city 1 priced from 100000 to 200000, sorted by cost ascending, then executes and waits with
 * CreateAccountCallTest's Outcome listener. The expected result is two properties, server ids 2
 * then 1, the first costing 148000, both sales in София.
 */
package com.mellelio.ogledai.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.TestSupport;
import com.mellelio.ogledai.model.ListingKind;
import com.mellelio.ogledai.model.Property;
import com.mellelio.ogledai.model.SearchCriteria;
import com.mellelio.ogledai.model.SearchOrderField;
import com.mellelio.ogledai.model.SortOrder;
import com.mellelio.ogledai.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.OgledaiServer;

/**
 * A property search against the replacement server returns the listings that match the criteria
 * sent, parsed into Property objects.
 */
@RunWith(RobolectricTestRunner.class)
public class PropertySearchRequestTest {

    private OgledaiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    @Test
    public void salesInOneCityAndPriceRangeComeBackCheapestFirst() throws Exception {
        OgledaiApplication app = (OgledaiApplication) RuntimeEnvironment.getApplication();
        // Reuses the sign-up test's listener, which records success and sets done for await.
        CreateAccountCallTest.Outcome outcome = new CreateAccountCallTest.Outcome();

        PropertySearchRequest request = new PropertySearchRequest(app, outcome);
        // Configures the request from the app, as the other call tests do.
        AppUtils.configureApiCall(request, app);

        SearchCriteria criteria = new SearchCriteria();
        criteria.cityId = 1;
        // Wrapped in a new ArrayList because singletonList is immutable, so the criteria hold a
        // modifiable list.
        criteria.kinds = new ArrayList<>(Collections.singletonList(ListingKind.Sale));
        criteria.priceFrom = 100000;
        criteria.priceTo = 200000;
        criteria.sortField = SearchOrderField.Cost;
        criteria.sortOrder = SortOrder.Ascending;
        request.searchParams = criteria;

        request.execute();
        CreateAccountCallTest.await(outcome);

        assertTrue(outcome.success);
        // The count the request reports is checked separately from the size of the parsed list.
        assertEquals(2, request.getCount());
        ArrayList<Property> found = request.getProperties();
        assertEquals(2, found.size());
        // Ascending cost puts id 2 at 148000 first, so id 1 costs at least 148000 and at most
        // 200000.
        assertEquals(2, found.get(0).serverId);
        assertEquals(148000, found.get(0).cost);
        assertEquals(1, found.get(1).serverId);
        for (Property p : found) {
            assertEquals(ListingKind.Sale, p.kind);
            assertEquals("София", p.cityName);
        }
    }
}
