/*
 * What ConsignorApi.search returns; Company holds the matched user's id, names and a URL, and each
 * LineInfo is one of that company's lines.
 */
package com.obnelor.consignor.network.model;

import java.util.List;

/**
 * The line company whose phone was searched, and its lines. company is null when none matches.
 */
public class SearchModel {

    public Company company;
    public List<LineInfo> lineList;

    public static class Company {
        public long userId;
        public String companyUrl;
        public String companyName;
        public String userName;
    }
}
