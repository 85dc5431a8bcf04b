package com.valravia.apk.http.entity;

import java.util.List;

/**
 * Business-card recognition result of the card recognition service.
 */
public class RecogEntity {
    private List<Cardsinfo> cardsinfo;

    public List<Cardsinfo> getCardsinfo() {
        return cardsinfo;
    }

    public void setCardsinfo(List<Cardsinfo> cardsinfo) {
        this.cardsinfo = cardsinfo;
    }

    /**
     * One recognised card.
     */
    public static class Cardsinfo {
        private List<RecogItem> items;

        public List<RecogItem> getItems() {
            return items;
        }

        public void setItems(List<RecogItem> items) {
            this.items = items;
        }
    }

    /**
     * One field of the card: its name (desc) and its text.
     */
    public static class RecogItem {
        private String desc;
        private String content;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
