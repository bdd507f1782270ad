// Makes the Quran assets from the quran-json package, at build time.
// Usage: node src/build/make-assets.js <quran-json package dir> <out assets dir>
// Writes surah_list_main.json (Surah list), main/surah_<n>.json (FullSurah) and
// en_us/surah_<n>.json (FullSurahLocal). JSON keys are the field names of com.taldevel.core.
'use strict';
const fs = require('fs');
const path = require('path');

const [pkg, out] = process.argv.slice(2);
if (!pkg || !out) {
    console.error('usage: node make-assets.js <quran-json package dir> <out assets dir>');
    process.exit(2);
}
fs.mkdirSync(path.join(out, 'main'), { recursive: true });
fs.mkdirSync(path.join(out, 'en_us'), { recursive: true });

const list = [];
for (let n = 1; n <= 114; n++) {
    const c = JSON.parse(fs.readFileSync(path.join(pkg, 'dist', 'chapters', 'en', n + '.json'), 'utf8'));
    const surah = {
        surahNo: n,
        nameEnglish: c.transliteration,
        nameArabic: c.name,
        meaning: c.translation,
        totalAya: c.total_verses,
        revelationPlace: c.type.charAt(0).toUpperCase() + c.type.slice(1),
        // Surah 1 counts it as its first aya and surah 9 has none.
        preBismillah: n !== 1 && n !== 9
    };
    list.push(surah);
    // HafizContainer indexes the aya list by repeatFrom - 1, so the range starts as the whole surah.
    const full = Object.assign({}, surah, {
        repeatFrom: 1,
        repeatTo: c.total_verses,
        aaya: c.verses.map(v => ({ aayaNo: v.id, aaya: v.text, memorized: false }))
    });
    const local = {
        surahNo: n,
        aaya: c.verses.map(v => ({ aayaNo: v.id, aayaLocal: v.transliteration, aayaMeaning: v.translation }))
    };
    fs.writeFileSync(path.join(out, 'main', 'surah_' + n + '.json'), JSON.stringify(full));
    fs.writeFileSync(path.join(out, 'en_us', 'surah_' + n + '.json'), JSON.stringify(local));
}
fs.writeFileSync(path.join(out, 'surah_list_main.json'), JSON.stringify(list));
console.log('make-assets: 114 surahs written to ' + out);
