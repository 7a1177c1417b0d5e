/*
 * Stand-in for the back-office server, for development and tests only: the product screens'
 * requests (GetProductList, GetProductPricing, SyncDepartments, GetInventoryLots) and the item
 * images (GET /images/<item>_s.png or _l.png: one plain PNG for every item of "products", 404 for
 * others).
 * Reads the sync keys of SyncHandlers ("accounts", "products", "inventory", "departments",
 * "salesHistory" and the price lists) and its own keys: "customerItems" [{company, customer, item,
 * customerItemNo}] (the customer's parts), "orderGuides" [{company, guide, item}] (also sent with
 * SyncAccounts for offline work) and "inventoryLots" [{company, location, item} + InventoryLots].
 * Items are priced for the account of customerId (and shiptoId where given): of the item and the
 * division promotions (when the account's promoFlag is Y), the customer item price, the customer
 * division price and the list price of the account's price class, the first found, or the lowest
 * where bestPrice is Y; within a price list the customer's row comes before the price group's and
 * the company's.
 */
package backoffice;

import static backoffice.BackOfficeServer.find;
import static backoffice.BackOfficeServer.number;
import static backoffice.BackOfficeServer.text;
import static backoffice.BackOfficeServer.where;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

final class ProductHandlers {

    static void register(BackOfficeServer s) {
        s.onSession("GetProductList", (user, form) -> productList(s, form));
        s.onSession("GetProductPricing", (user, form) -> pricing(s, form));
        s.onSession("SyncDepartments", (user, form) -> {
            JsonObject r = BackOfficeServer.reply(true);
            r.add("departmentList", where(s.list("departments"), "company", form.get("company")));
            return r;
        });
        s.onSession("GetInventoryLots", (user, form) -> {
            JsonObject r = BackOfficeServer.reply(true);
            r.add("lotList", where(s.list("inventoryLots"), "company", form.get("company"),
                    "location", form.get("location"), "item", form.get("itemNumber")));
            return r;
        });
    }

    /**
     * One page (page from 1, rows a page) of the products of company matching every word of
     * queryString, kept to: those the ship-to bought (withInPriorShopping Y), those of the order
     * guide guideNo, the customer's parts (withInCustomerItem Y), else the items with a promotion
     * for the account (withInPromotions Y); those of a department (division) and those in stock at
     * location (inStock Y). totalCount counts the rows of this page and the pages before.
     */
    private static JsonObject productList(BackOfficeServer s, Map<String, String> form) {
        String company = form.get("company"), customer = form.get("customerId"), location = form.get("location");
        JsonObject account = account(s, company, customer, form.getOrDefault("shiptoId", ""));
        if (account == null) {
            return BackOfficeServer.fail("Account " + customer + " not found.");
        }
        boolean parts = "Y".equals(form.get("withInCustomerItem"));
        boolean promotions = "Y".equals(form.get("withInPromotions")) && !parts;
        Set<String> only = null;
        if ("Y".equals(form.get("withInPriorShopping"))) {
            only = items(where(s.list("salesHistory"), "company", company, "customer", customer, "shipTo", form.get("shiptoId")));
        } else if (form.containsKey("guideNo")) {
            only = items(where(s.list("orderGuides"), "company", company, "guide", form.get("guideNo")));
        } else if (promotions) {
            only = new HashSet<>();
            for (JsonElement row : s.list("promoPriceLists")) {
                if (applies(row.getAsJsonObject(), account, 1)) {
                    only.add(text(row, "item"));
                }
            }
        }
        JsonArray partRows = where(s.list("customerItems"), "company", company, "customer", customer);
        if (parts) {
            Set<String> partItems = items(partRows);
            if (only != null) {
                partItems.retainAll(only);
            }
            only = partItems;
        }
        String department = form.getOrDefault("division", "");
        String[] words = form.getOrDefault("queryString", "").trim().toUpperCase().split("\\s+");
        JsonArray hits = new JsonArray();
        for (JsonElement e : where(s.list("products"), "company", company)) {
            JsonObject product = e.getAsJsonObject();
            String item = text(product, "itemNumber");
            String search = (item + " " + text(product, "desc1") + " " + text(product, "desc2") + " "
                    + text(product, "upc") + " " + text(product, "manufacturerName")).toUpperCase();
            boolean found = (only == null || only.contains(item))
                    && (department.isEmpty() || department.equals(text(product, "department")))
                    && (!"Y".equals(form.get("inStock")) || onHand(s, company, location, item) > 0);
            for (String word : words) {
                found &= search.contains(word);
            }
            if (found) {
                JsonObject line = line(s, product, account, location, 0);
                for (JsonElement part : where(partRows, "item", item)) {
                    line.add("customerItemNo", part.getAsJsonObject().get("customerItemNo"));
                }
                hits.add(line);
            }
        }
        int rows = Integer.parseInt(form.getOrDefault("rows", "100"));
        int start = (Integer.parseInt(form.getOrDefault("page", "1")) - 1) * rows;
        int end = Math.min(start + rows, hits.size());
        JsonArray page = new JsonArray();
        for (int i = start; i < end; i++) {
            page.add(hits.get(i));
        }
        JsonObject r = BackOfficeServer.reply(true);
        r.addProperty("totalCount", end);
        r.addProperty("totalHits", hits.size());
        if (promotions) {
            r.addProperty("withInPromotions", "Y");
        }
        r.add("productList", page);
        return r;
    }

    /**
     * The item (its number or UPC) priced for the account at quantity: {success, docId, productInfo}
     * with the docId echoed (and the overridePriceFlag of the account's cart line held under it), or
     * {success, docId, errorInfo} when there is no such item.
     */
    private static JsonObject pricing(BackOfficeServer s, Map<String, String> form) {
        String company = form.get("company"), code = form.get("itemNumber").trim();
        JsonObject account = account(s, company, form.get("customerId"), form.getOrDefault("shiptoId", ""));
        JsonObject product = null;
        for (JsonElement e : where(s.list("products"), "company", company)) {
            if (code.equalsIgnoreCase(text(e, "itemNumber")) || code.equals(text(e, "upc"))) {
                product = e.getAsJsonObject();
            }
        }
        String docId = form.getOrDefault("docId", "");
        JsonObject r = BackOfficeServer.reply(true);
        r.addProperty("docId", docId);
        if (product == null || account == null) {
            JsonObject error = new JsonObject();
            error.addProperty("description", "Item " + code + " not found.");
            r.add("errorInfo", error);
            return r;
        }
        JsonObject line = line(s, product, account, form.get("location"), Double.parseDouble(form.getOrDefault("quantity", "1")));
        if (!form.getOrDefault("uom", "").isEmpty()) {
            line.addProperty("uom", form.get("uom"));
        }
        line.addProperty("docid", docId);
        JsonArray carts = where(s.list("carts"), "company", company, "customer", form.get("customerId"),
                "shipto", form.getOrDefault("shiptoId", ""));
        for (JsonElement cart : carts) {
            JsonObject held = find(cart.getAsJsonObject().getAsJsonArray("lines"), "docid", docId);
            if (held != null && held.has("overridePriceFlag")) {
                line.add("overridePriceFlag", held.get("overridePriceFlag"));
            }
        }
        r.add("productInfo", line);
        return r;
    }

    /** The product as an order line (OrderDetail) of the account at location, priced at quantity. */
    private static JsonObject line(BackOfficeServer s, JsonObject product, JsonObject account, String location, double quantity) {
        JsonObject line = product.deepCopy();
        line.add("customer", account.get("customer"));
        line.add("shipto", account.get("shipto"));
        line.addProperty("location", location);
        line.addProperty("availability", onHand(s, text(product, "company"), location, text(product, "itemNumber")));
        line.addProperty("quantity", quantity);
        String item = text(product, "itemNumber");
        double qty = Math.max(quantity, 1);
        double list = listPrice(s, account, item, text(account, "priceclass"));
        String division = text(product, "division"), itemClass = text(product, "itemClass");
        boolean promo = "Y".equals(text(account, "promoFlag"));
        JsonObject[] found = {
                promo ? first(s, "promoPriceLists", account, qty, "item", item) : null,
                promo ? first(s, "promoDivPriceLists", account, qty, "div", division, "cls", itemClass) : null,
                first(s, "custPriceLists", account, qty, "item", item),
                first(s, "custDivPriceLists", account, qty, "div", division, "cls", itemClass)};
        String[] sources = {"Promotion", "Promotion Div", "Customer & Item", "Customer Div"};
        double price = list;
        String source = "Price Level " + text(account, "priceclass");
        for (int i = found.length - 1; i >= 0; i--) {
            double p = found[i] == null ? 0 : price(s, account, item, found[i]);
            if (p > 0 && (p < price || !"Y".equals(text(account, "bestPrice")))) {
                price = p;
                source = sources[i];
            }
        }
        line.addProperty("price", price);
        line.addProperty("linePrice", list);
        line.addProperty("lineDiscount", list > 0 ? Math.round((1 - price / list) * 10000) / 10000.0 : 0);
        line.addProperty("priceSource", source);
        line.addProperty("priceCode", text(account, "priceclass"));
        return line;
    }

    /**
     * The current row of a price list for the account at qty whose fields match (a "0" matches any
     * division or class): the customer's before the price group's and the company's, then the one
     * of the highest start quantity.
     */
    private static JsonObject first(BackOfficeServer s, String key, JsonObject account, double qty, String... match) {
        JsonObject best = null;
        for (JsonElement e : s.list(key)) {
            JsonObject row = e.getAsJsonObject();
            boolean found = applies(row, account, qty);
            for (int i = 0; i < match.length; i += 2) {
                found &= text(row, match[i]).equals(match[i + 1]) || (!match[i].equals("item") && text(row, match[i]).equals("0"));
            }
            if (found && (best == null || rank(row) < rank(best)
                    || rank(row) == rank(best) && row.get("sqty").getAsDouble() > best.get("sqty").getAsDouble())) {
                best = row;
            }
        }
        return best;
    }

    private static boolean applies(JsonObject row, JsonObject account, double qty) {
        int today = Integer.parseInt(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
        return text(row, "company").equals(text(account, "company")) && text(row, "prcmatrix").equals(text(account, "prcmatix"))
                && text(row, "crcd").equals(text(account, "crcd")) && row.get("fromDate").getAsInt() <= today
                && row.get("toDate").getAsInt() >= today && row.get("sqty").getAsDouble() <= qty
                && (text(row, "cust").equals(text(account, "customer")) || rank(row) == 2
                || (rank(row) == 1 && text(row, "prcgroup").equals(text(account, "prcgroup"))));
    }

    /** 0 for a customer's row, 1 for a price group's, 2 for the company's. */
    private static int rank(JsonObject row) {
        return !text(row, "cust").isEmpty() ? 0 : !text(row, "prcgroup").isEmpty() ? 1 : 2;
    }

    /** A price row's price: its fixed price, else its discount off a list price, else its price class's list price. */
    private static double price(BackOfficeServer s, JsonObject account, String item, JsonObject row) {
        double price = row.get("price").getAsDouble(), discount = row.get("discRate").getAsDouble();
        if (price > 0) {
            return price;
        }
        if (discount > 0) {
            double list = listPrice(s, account, item, text(row, "discBased").equals("S") ? "0" : text(account, "priceclass"));
            return Math.round(list * (1 - discount) * 100) / 100.0;
        }
        return text(row, "priceclass").isEmpty() ? 0 : listPrice(s, account, item, text(row, "priceclass"));
    }

    /** The item's list price of a price class (0: listprice, 1-10: listprice1-10). */
    private static double listPrice(BackOfficeServer s, JsonObject account, String item, String priceClass) {
        JsonObject row = find(s.list("priceLists"), "company", text(account, "company"), "prcmatrix", text(account, "prcmatix"), "item", item);
        return row == null ? 0 : number(row, priceClass.equals("0") ? "listprice" : "listprice" + priceClass);
    }

    /** The account of company and customer, of the ship-to where one is given. */
    private static JsonObject account(BackOfficeServer s, String company, String customer, String shipto) {
        for (JsonElement e : where(s.list("accounts"), "company", company, "customer", customer)) {
            if (shipto.isEmpty() || shipto.equals(text(e, "shipto"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static double onHand(BackOfficeServer s, String company, String location, String item) {
        JsonObject row = find(s.list("inventory"), "company", company, "location", location, "item", item);
        return row == null ? 0 : number(row, "onHand");
    }

    private static Set<String> items(JsonArray rows) {
        Set<String> items = new HashSet<>();
        for (JsonElement row : rows) {
            items.add(text(row, "item"));
        }
        return items;
    }

    /** GET /images/<item>_s.png or _l.png: a plain 200 x 200 PNG in one colour, the picture of every item; 404 for others. */
    static void image(BackOfficeServer s, HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/images/".length());
        if (find(s.list("products"), "itemNumber", name.substring(0, Math.max(0, name.lastIndexOf('_')))) == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[200 * 200];
        Arrays.fill(pixels, 0x2E7D32);
        image.setRGB(0, 0, 200, 200, pixels, 0, 200);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream out = ex.getResponseBody()) {
            png.writeTo(out);
        }
    }
}
