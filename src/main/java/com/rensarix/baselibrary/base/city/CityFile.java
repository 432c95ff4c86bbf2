/*
 * Holds one parsed city data file: the version that decides whether the table is rebuilt, and the
 * region list written into it.
 */
package com.rensarix.baselibrary.base.city;

import java.util.List;

public class CityFile {
    private int version;
    private List<CityOb> list;

    public List<CityOb> getList() {
        return list;
    }

    public int getVersion() {
        return version;
    }

    public void setList(List<CityOb> list) {
        this.list = list;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
