/*
 * Holds one record read from JSON by Gson, with each field bound to a one-letter key from "a" to
 * "l". The Java field names can be changed freely, but changing a key letter stops that field from
 * being filled. @Expose takes effect only when Gson is built with
 * excludeFieldsWithoutExposeAnnotation; a plain Gson ignores it. The numbers are boxed Integers,
 * so an absent key leaves the field null, and code that unboxes such a null throws.
 */
package com.brirozo.riyazussalihin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Ayet {
    @Expose
    @SerializedName("a")
    private Integer id;

    @Expose
    @SerializedName("b")
    private String isim;

    @Expose
    @SerializedName("c")
    private String konu;

    /**
     * Keys "d", "e", "f" and "g" hold the four numbers in the order cuzno, sureno, sayfano,
     * ayetno, although the accessors below list sureno last.
     */
    @Expose
    @SerializedName("d")
    private Integer cuzno;

    @Expose
    @SerializedName("e")
    private Integer sureno;

    @Expose
    @SerializedName("f")
    private Integer sayfano;

    @Expose
    @SerializedName("g")
    private Integer ayetno;

    @Expose
    @SerializedName("h")
    private String ayet;

    /**
     * Key "j" comes straight after "h", so a JSON member named "i" is not mapped to any field.
     */
    @Expose
    @SerializedName("j")
    private String meal;

    @Expose
    @SerializedName("k")
    private String tefsir;

    @Expose
    @SerializedName("l")
    private String nuzul;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getIsim() {
        return isim;
    }

    public void setIsim(String isim) {
        this.isim = isim;
    }

    public String getKonu() {
        return konu;
    }

    public void setKonu(String konu) {
        this.konu = konu;
    }

    public Integer getCuzno() {
        return cuzno;
    }

    public void setCuzno(Integer cuzno) {
        this.cuzno = cuzno;
    }

    public Integer getSayfano() {
        return sayfano;
    }

    public void setSayfano(Integer sayfano) {
        this.sayfano = sayfano;
    }

    public Integer getAyetno() {
        return ayetno;
    }

    public void setAyetno(Integer ayetno) {
        this.ayetno = ayetno;
    }

    public String getAyet() {
        return ayet;
    }

    public void setAyet(String ayet) {
        this.ayet = ayet;
    }

    public String getMeal() {
        return meal;
    }

    public void setMeal(String meal) {
        this.meal = meal;
    }

    public String getTefsir() {
        return tefsir;
    }

    public void setTefsir(String tefsir) {
        this.tefsir = tefsir;
    }

    public String getNuzul() {
        return nuzul;
    }

    public void setNuzul(String nuzul) {
        this.nuzul = nuzul;
    }

    public Integer getSureno() {
        return sureno;
    }

    public void setSureno(Integer sureno) {
        this.sureno = sureno;
    }
}
