package com.paragon.Iservice;

interface IEvrivoService {
    boolean isRegistered();
    void prepareArticle(in Uri link);
    String getArticle(in Uri uri, boolean isStringFirst);
    int findWordIndex(in Uri uri);
    int getSoundFrequency(int soundId, int dictId);
    boolean saveSound(String filePath, int soundId, int dictId);
    int getCurrentDictionaryId();
    int getReverseDictionaryId();
}
