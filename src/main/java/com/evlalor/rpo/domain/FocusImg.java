package com.evlalor.rpo.domain;

/**
 * 轮播图：图片地址(image_url)与点击跳转地址(target_url)
 */
public class FocusImg extends BaseModel {

    private String image;
    private String url;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
