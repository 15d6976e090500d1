/*
 * Holds one record read from JSON by Gson. Every field uses a key equal to its own name, except
 * id, which comes from "_id". Because each key is given explicitly, renaming a Java field is
 * harmless, but changing a key string stops that value from loading. All fields are Integer or
 * String, so a missing key leaves the field null.
 */
package com.brirozo.riyazussalihin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Hadis {

    /**
     * The underscore key is the only one that differs from its field name, so JSON that carries
     * "id" instead leaves this field null.
     */
    @Expose
    @SerializedName("_id")
    private Integer id;

    @Expose
    @SerializedName("fasil")
    private String fasil;
    @Expose
    @SerializedName("konu")
    private String konu;
    @Expose
    @SerializedName("ravi")
    private String ravi;
    @Expose
    @SerializedName("arapca")
    private String arapca;
    @Expose
    @SerializedName("hadis")
    private String hadis;
    @Expose
    @SerializedName("kaynak")
    private String kaynak;
    @Expose
    @SerializedName("serh")
    private String serh;
    @Expose
    @SerializedName("sahabe")
    private String sahabe;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getFasil() {
        return fasil;
    }

    public void setFasil(String fasil) {
        this.fasil = fasil;
    }

    public String getKonu() {
        return konu;
    }

    public void setKonu(String konu) {
        this.konu = konu;
    }

    public String getRavi() {
        return ravi;
    }

    public void setRavi(String ravi) {
        this.ravi = ravi;
    }

    public String getArapca() {
        return arapca;
    }

    public void setArapca(String arapca) {
        this.arapca = arapca;
    }

    public String getHadis() {
        return hadis;
    }

    public void setHadis(String hadis) {
        this.hadis = hadis;
    }

    public String getKaynak() {
        return kaynak;
    }

    public void setKaynak(String kaynak) {
        this.kaynak = kaynak;
    }

    public String getSerh() {
        return serh;
    }

    public void setSerh(String serh) {
        this.serh = serh;
    }

    public String getSahabe() {
        return sahabe;
    }

    public void setSahabe(String sahabe) {
        this.sahabe = sahabe;
    }

}
