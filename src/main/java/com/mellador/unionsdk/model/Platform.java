/*
 * Plain mutable holder. AdManager finds the adapter by name and the cache entry by posId, and
 * bidding writes the price fields and token into this same instance.
 */
package com.mellador.unionsdk.model;

/**
 * One ad position on one network: the network key ("csj", "inmobi", "mtg"), its unit id and the
 * name the app reports it under. Bidding fills in the price and token.
 */
public class Platform {
    public String name;
    public String posId;
    public String posName;
    public int biddingPrice;
    public double originBiddingPrice;
    public String mtgBiddingToken;

    public Platform(String name, String posId, String posName) {
        this.name = name;
        this.posId = posId;
        this.posName = posName;
    }
}
