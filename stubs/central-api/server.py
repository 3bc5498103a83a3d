#!/usr/bin/env python3
"""Stand-in for the app's central API (the backend behind CentralApiClient), for tests and tries.

It serves only the routes the app's kept client calls, over HTTPS for the host of the app's
configured base URL, with its state in memory: accounts (hashed passwords, one session token each),
verification codes sent to an outbox file instead of SMS or e-mail, access state, tickets, app
bootstrap and notifications, the exam manifest and catalog from catalog.json beside this file,
placeholder audio, the personal plan, learning sync and twin analysis, the social league and the
competition (computed from registered users and their recorded study time), reviews, discount codes
and payment starts (a page of its own; nothing is ever charged, and only an admin call marks an
account paid) and analytics counts. The AI service is not rebuilt: evaluations and band samples are
derived from measurable features of what was sent.

Start: python3 stubs/central-api/server.py --state-dir target/central-stub
It makes a certificate for the host, a PKCS12 trust store (password "changeit") and a hosts file in
the state dir, prints one JSON line when ready, and exits when its standard input closes.
Admin calls (/admin/...) need the header x-admin-key with the key written to <state-dir>/admin-key.
"""
import argparse
import hashlib
import hmac
import json
import math
import os
import re
import secrets
import ssl
import statistics
import subprocess
import sys
import threading
import time
import uuid
from datetime import datetime, timedelta, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
LOCK = threading.RLock()
DAY = 86_400


class ApiError(Exception):
    def __init__(self, status, message):
        super().__init__(message)
        self.status = status
        self.message = message


def now_ms():
    return int(time.time() * 1000)


def iso(ms):
    return datetime.fromtimestamp(ms / 1000, timezone.utc).strftime("%Y-%m-%dT%H:%M:%S.") + "%03dZ" % (ms % 1000)


def day_key(ms):
    return datetime.fromtimestamp(ms / 1000, timezone.utc).strftime("%Y-%m-%d")


def week_start_ms(ms):
    """Weeks start on Saturday, 00:00 UTC."""
    moment = datetime.fromtimestamp(ms / 1000, timezone.utc)
    start = (moment - timedelta(days=(moment.weekday() - 5) % 7)).replace(hour=0, minute=0, second=0, microsecond=0)
    return int(start.timestamp() * 1000)


def round_band(value):
    return max(0.0, min(9.0, math.floor(value * 2 + 0.5) / 2))


def require(condition, status, message):
    if not condition:
        raise ApiError(status, message)


# ---------------------------------------------------------------------------------------------
# State

PLANS = [
    {"id": "one_month", "title": "یک‌ماهه", "months": 1, "days": 30, "originalPriceThousands": 400, "salePriceThousands": 400, "enabled": True},
    {"id": "three_month", "title": "سه‌ماهه", "months": 3, "days": 90, "originalPriceThousands": 1200, "salePriceThousands": 1050, "enabled": True},
    {"id": "six_month", "title": "شش‌ماهه", "months": 6, "days": 180, "originalPriceThousands": 2400, "salePriceThousands": 1900, "enabled": True},
]
DISCOUNTS = {"IELTS20": ("percent", 20), "WELCOME100": ("amount", 100_000), "BAND7": ("percent", 7)}


class State:
    def __init__(self, state_dir, host):
        self.dir = state_dir
        self.host = host
        self.users = {}
        self.tokens = {}
        self.verifications = {}
        self.tickets = {}
        self.friendships = {}
        self.challenges = {}
        self.reviews = []
        self.payments = {}
        self.analytics = {}
        self.hits = {}
        self.notifications = []
        self.banner = ""
        self.support_url = ""
        self.maintenance = {"enabled": False, "message": ""}
        with open(os.path.join(HERE, "catalog.json"), encoding="utf-8") as handle:
            self.catalog = json.load(handle)

    def outbox(self, to, purpose, code):
        with open(os.path.join(self.dir, "outbox.jsonl"), "a", encoding="utf-8") as handle:
            handle.write(json.dumps({"to": to, "purpose": purpose, "code": code, "at": iso(now_ms())}, ensure_ascii=False) + "\n")

    def find_login(self, login_id):
        return next((u for u in self.users.values() if u["loginId"] == login_id), None)


def hash_password(password, salt):
    return hashlib.pbkdf2_hmac("sha256", password.encode(), salt.encode(), 100_000).hex()


def normalize_login(value):
    login = (value or "").strip().lower()
    digits = re.sub(r"[\s-]", "", login)
    if re.fullmatch(r"\+?\d{10,14}", digits):
        return digits, "phone"
    require(re.fullmatch(r"[^@\s]+@[^@\s]+\.[^@\s]+", login), 400, "شماره موبایل یا ایمیل معتبر نیست.")
    return login, "email"


def new_verification(state, purpose, target, user_id=None):
    code = "%06d" % secrets.randbelow(1_000_000)
    verification_id = str(uuid.uuid4())
    state.verifications[verification_id] = {"purpose": purpose, "target": target, "code": code, "userId": user_id,
                                            "expiresAt": now_ms() + 10 * 60_000, "attempts": 0}
    state.outbox(target, purpose, code)
    return verification_id


def check_code(state, verification_id, purpose, target, code):
    record = state.verifications.get(verification_id or "")
    require(record and record["purpose"] == purpose and record["target"] == target, 400, "درخواست تأیید پیدا نشد؛ دوباره کد بگیرید.")
    require(record["expiresAt"] > now_ms(), 400, "مهلت کد تأیید تمام شده است؛ دوباره کد بگیرید.")
    record["attempts"] += 1
    require(record["attempts"] <= 5, 429, "تعداد تلاش‌ها بیش از حد مجاز است.")
    require(hmac.compare_digest(record["code"], (code or "").strip()), 400, "کد تأیید درست نیست.")
    del state.verifications[verification_id]
    return record


def issue_token(state, user):
    for token in [t for t, uid in state.tokens.items() if uid == user["id"]]:
        del state.tokens[token]
    token = secrets.token_urlsafe(36)
    state.tokens[token] = user["id"]
    return token


def user_json(state, user):
    now = now_ms()
    access = user["access"]
    expires = access.get("expiresAt")
    paid = access["state"] == "paid" and (expires is None or expires > now)
    free = access["state"] == "free"
    expired = access["state"] == "expired" or (access["state"] == "paid" and not paid)
    remaining = max(0, (expires - now) // (DAY * 1000)) if paid and expires else None
    return {
        "id": user["id"], "displayName": user["displayName"], "loginId": user["loginId"], "loginType": user["loginType"],
        "email": user["email"], "emailRequired": not user["emailVerified"],
        "accessTier": "premium" if paid else "free", "accountStatus": "active",
        "premiumUntil": iso(expires) if paid and expires else None, "premiumActive": paid,
        "trialEndsAt": None, "trialActive": False,
        "accessExpiresAt": iso(expires) if expires else None,
        "accessStatus": "premium" if paid else ("expired" if expired else "free"),
        "accessAllowed": paid or free,
        "accessMessage": "" if paid or free else "اشتراک شما به پایان رسیده است؛ برای ادامه، اشتراک را تمدید کنید.",
        "monthlyAmountToman": PLANS[0]["salePriceThousands"] * 1000, "subscriptionDays": 30, "subscriptionPlans": PLANS,
        "canPurchaseSubscription": True, "subscriptionRenewal": paid, "renewalWindowDays": 7,
        "subscriptionRemainingDays": remaining, "subscriptionPurchaseMessage": "",
        "serverNow": iso(now), "createdAt": iso(user["createdAt"]),
        "freeTierEnabled": True, "freeTierActive": free,
        "limitedOfferEnabled": False, "limitedOfferTitle": "", "limitedOfferEndsAt": None, "moneyBackDays": 7,
    }


def has_premium(state, user):
    return user is not None and user_json(state, user)["premiumActive"]


# ---------------------------------------------------------------------------------------------
# Study time, XP and streaks, shared by the social league and the competition

COMPLETIONS = {"reading_complete", "listening_complete", "writing_complete", "speaking_complete", "lesson_complete", "test_improvement"}


def active_seconds(user, since=0, until=None):
    until = until or now_ms() + 1
    return sum(e["activeSeconds"] for e in user["studyEvents"] if since <= e["at"] < until)


def completions(user, since=0):
    return sum(1 for e in user["studyEvents"] if e["at"] >= since and e["type"] in COMPLETIONS)


def xp(user, since=0):
    return active_seconds(user, since) // 60 + 20 * completions(user, since) + sum(r for at, r in user["rewards"] if at >= since)


def study_days(user):
    days = {}
    for event in user["studyEvents"]:
        days[day_key(event["at"])] = days.get(day_key(event["at"]), 0) + event["activeSeconds"] + (300 if event["type"] in COMPLETIONS else 0)
    return {day for day, seconds in days.items() if seconds >= 300}


def streaks(user):
    days = study_days(user)
    current, cursor = 0, datetime.now(timezone.utc).date()
    if cursor.isoformat() not in days:
        cursor -= timedelta(days=1)
    while cursor.isoformat() in days:
        current += 1
        cursor -= timedelta(days=1)
    longest, run, previous = 0, 0, None
    for day in sorted(days):
        date = datetime.strptime(day, "%Y-%m-%d").date()
        run = run + 1 if previous and date - previous == timedelta(days=1) else 1
        longest, previous = max(longest, run), date
    return current, longest, len(days)


def display_name(user, for_league=True):
    privacy = user["privacy"]
    if for_league and privacy.get("nameMode") == "alias" and privacy.get("alias"):
        return privacy["alias"]
    if for_league and privacy.get("nameMode") == "first":
        return user["displayName"].split()[0] if user["displayName"].split() else "کاربر باندیو"
    return user["displayName"]


def friendship_between(state, a, b):
    return next((f for f in state.friendships.values() if {f["a"], f["b"]} == {a, b}), None)


def challenge_progress(state, challenge, user_id):
    user = state.users[user_id]
    since, kind = challenge["startsAtMs"], challenge["kind"].lower()
    if "xp" in kind:
        return float(xp(user, since))
    if "minute" in kind or "time" in kind or "study" in kind:
        return round(active_seconds(user, since) / 60, 1)
    return float(completions(user, since))


def settle_challenge(state, challenge):
    if challenge["status"] != "active":
        return
    progress = {uid: challenge_progress(state, challenge, uid) for uid in (challenge["creator"], challenge["opponent"])}
    reached = [uid for uid, value in progress.items() if value >= challenge["target"]]
    if reached or now_ms() >= challenge["endsAtMs"]:
        best = max(progress.values())
        winners = [uid for uid, value in progress.items() if value == best and best > 0]
        challenge["status"] = "completed" if reached else "expired"
        challenge["winner"] = winners[0] if len(winners) == 1 else ""


def notify(state, user_id, kind, title, body):
    user = state.users[user_id]
    user["social"].append({"id": len(user["social"]) + 1, "type": kind, "title": title, "body": body,
                           "actionUrl": "", "read": False, "createdAt": iso(now_ms())})


# ---------------------------------------------------------------------------------------------
# Writing and speaking analysis (stand-in for the AI service)

LINKERS = ["however", "moreover", "furthermore", "therefore", "in addition", "for example", "for instance", "on the other hand",
           "consequently", "although", "whereas", "in conclusion", "firstly", "secondly", "finally", "as a result", "because", "while"]
COMPLEX = ["which", "who", "whom", "whose", "although", "unless", "if", "because", "whereas", "while", "since", "despite"]


def text_features(text):
    words = re.findall(r"[A-Za-z']+", text)
    sentences = [s for s in re.split(r"(?<=[.!?])\s+", text.strip()) if re.search(r"[A-Za-z]", s)]
    lengths = [len(re.findall(r"[A-Za-z']+", s)) for s in sentences] or [0]
    lower = text.lower()
    return {
        "words": len(words),
        "sentences": len(sentences),
        "paragraphs": len([p for p in re.split(r"\n\s*\n", text.strip()) if p.strip()]),
        "avgSentence": statistics.mean(lengths),
        "sentenceSpread": statistics.pstdev(lengths) if len(lengths) > 1 else 0.0,
        "variety": len({w.lower() for w in words}) / max(1, len(words)),
        "longWords": sum(1 for w in words if len(w) >= 7) / max(1, len(words)),
        "linkers": sum(lower.count(l) for l in LINKERS),
        "complex": sum(len(re.findall(r"\b%s\b" % c, lower)) for c in COMPLEX),
    }


def writing_bands(text, task_type):
    f = text_features(text)
    minimum = 150 if task_type == "task1" else 250
    task = 4.0 + 3.0 * min(1.0, f["words"] / minimum) + (1.0 if f["paragraphs"] >= (3 if task_type == "task1" else 4) else 0.0) + (0.5 if f["words"] >= minimum * 1.1 else 0.0)
    coherence = 4.0 + min(2.5, f["linkers"] * 0.35) + min(1.5, max(0, f["paragraphs"] - 1) * 0.5) + (0.5 if 12 <= f["avgSentence"] <= 24 else 0.0)
    lexical = 3.5 + min(3.0, f["variety"] * 5.0) + min(2.0, f["longWords"] * 8.0)
    grammar = 4.0 + min(2.0, f["sentenceSpread"] / 3.0) + min(2.5, f["complex"] * 0.3) + (0.5 if f["sentences"] >= 8 else 0.0)
    bands = [round_band(b) for b in (task, coherence, lexical, grammar)]
    return f, bands, round_band(sum(bands) / 4)


def sentence_corrections(text):
    fixes = []
    for sentence in re.split(r"(?<=[.!?])\s+", text.strip()):
        corrected = re.sub(r"\bi\b", "I", sentence)
        corrected = re.sub(r"\s{2,}", " ", corrected)
        corrected = corrected[:1].upper() + corrected[1:]
        if corrected and corrected[-1] not in ".!?":
            corrected += "."
        if corrected != sentence and sentence.strip():
            fixes.append({"original": sentence, "corrected": corrected, "reasonFa": "حروف بزرگ، فاصله‌ها یا نشانه پایان جمله اصلاح شد."})
    return fixes[:5]


def evaluate_writing(body):
    answer = body.get("answer") or ""
    task_type = body.get("taskType") or "task2"
    require(len(re.findall(r"[A-Za-z']+", answer)) >= 40, 400, "برای ارزیابی، دست‌کم ۴۰ کلمه بنویسید.")
    f, (task, coherence, lexical, grammar), overall = writing_bands(answer, task_type)
    minimum = 150 if task_type == "task1" else 250
    fixes = []
    if f["words"] < minimum:
        fixes.append("متن %d کلمه است؛ حداقل %d کلمه لازم است." % (f["words"], minimum))
    if f["linkers"] < 4:
        fixes.append("از واژه‌های ربط بیشتری (however, moreover, as a result) استفاده کنید.")
    if f["sentenceSpread"] < 3:
        fixes.append("طول جمله‌ها تنوع کمی دارد؛ جمله‌های مرکب و کوتاه را ترکیب کنید.")
    if f["variety"] < 0.5:
        fixes.append("واژه‌های تکراری زیاد است؛ مترادف‌ها را به کار ببرید.")
    return {
        "overallBand": overall, "taskCriterionBand": task, "coherenceCohesionBand": coherence,
        "lexicalResourceBand": lexical, "grammaticalRangeAccuracyBand": grammar,
        "summaryFa": "متن %d کلمه، %d جمله و %d پاراگراف دارد؛ میانگین طول جمله %.1f کلمه و %d واژه ربط به کار رفته است." % (
            f["words"], f["sentences"], f["paragraphs"], f["avgSentence"], f["linkers"]),
        "strengthsFa": [s for s, ok in [("تنوع واژگانی خوب", f["variety"] >= 0.55), ("پاراگراف‌بندی روشن", f["paragraphs"] >= 4),
                                         ("استفاده از ساختارهای پیچیده", f["complex"] >= 5), ("طول کافی متن", f["words"] >= minimum)] if ok],
        "priorityFixesFa": fixes,
        "sentenceCorrections": sentence_corrections(answer),
        "criterionAdviceFa": {"taskFa": "به همه بخش‌های سؤال پاسخ دهید.", "coherenceFa": "هر پاراگراف یک ایده اصلی داشته باشد.",
                              "lexicalFa": "واژه‌های دقیق‌تر و هم‌آیندها را به کار ببرید.", "grammarFa": "جمله‌های شرطی و موصولی را تمرین کنید."},
        "evaluationMode": "local-ai-only-stub-features",
    }


def audio_seconds(size, duration=None):
    return float(duration) if duration else size / 4_000.0


def evaluate_speaking(question, part, size, duration=None):
    seconds = audio_seconds(size, duration)
    expected = {1: 30, 2: 100, 3: 45}.get(part, 30)
    ratio = min(1.3, seconds / expected)
    density = size / max(1.0, seconds)
    fluency = round_band(3.5 + 4.0 * min(1.0, ratio) + (0.5 if ratio >= 0.9 else 0.0))
    relevance = round_band(4.0 + 3.5 * min(1.0, ratio))
    lexical = round_band(4.0 + 2.5 * min(1.0, ratio) + (0.5 if seconds >= expected * 0.75 else 0.0))
    grammar = round_band(4.0 + 2.5 * min(1.0, ratio))
    pronunciation = round_band(5.0 + min(2.0, density / 4_000.0))
    overall = round_band((fluency + lexical + grammar + pronunciation) / 4)
    tips = []
    if seconds < expected * 0.75:
        tips.append("پاسخ %d ثانیه بود؛ برای Part %d حدود %d ثانیه صحبت کنید." % (seconds, part, expected))
    tips.append("برای هر ایده یک مثال شخصی بیاورید.")
    return {
        "overallBand": overall, "relevanceBand": relevance, "fluencyCoherenceBand": fluency, "lexicalResourceBand": lexical,
        "grammaticalRangeAccuracyBand": grammar, "pronunciationBand": pronunciation,
        "transcript": "", "summaryFa": "پاسخ %d ثانیه‌ای به سؤال «%s» دریافت شد (%d کیلوبایت)." % (seconds, question[:80], size // 1024),
        "strengthsFa": ["پاسخ کامل و پیوسته"] if ratio >= 0.9 else [], "priorityFixesFa": tips,
        "betterPhrases": ["To be honest, ...", "What I mean is ...", "A good example of this is ..."],
        "confidence": int(min(95, 40 + ratio * 40)),
        "evaluationMode": "local-ai-only-stub-features",
    }


def sample_answers(topic, speaking):
    topic = re.sub(r"\s+", " ", topic).strip().rstrip("?.") or "this topic"
    drafts = {
        6: "I think %s is important. Many people talk about it. It has good points and bad points. In my opinion it is useful for most people." % topic,
        7: "In my view, %s matters because it affects our daily lives. For example, many people now depend on it, so it is worth discussing. However, it also has some drawbacks." % topic,
        8: "When it comes to %s, I would argue that its benefits outweigh its drawbacks. Firstly, it shapes how people make decisions; moreover, it influences communities, although its impact varies considerably." % topic,
        9: "Considering %s, I would contend that, while its advantages are substantial, they depend heavily on context. Consequently, a nuanced approach, which weighs long-term consequences against immediate convenience, is arguably the most defensible position." % topic,
    }
    samples = []
    for band, text in drafts.items():
        f = text_features(text)
        why = "%d کلمه، میانگین جمله %.1f کلمه، %d واژه ربط و %d ساختار پیچیده." % (f["words"], f["avgSentence"], f["linkers"], f["complex"])
        samples.append({"band": band, "answer": text if speaking else text + " " + text, "whyFa": why})
    return {"samples": samples}


def parse_multipart(headers, raw):
    match = re.search(r'boundary="?([^";]+)"?', headers.get("content-type", ""))
    require(match, 400, "درخواست چندبخشی معتبر نیست.")
    fields, files = {}, {}
    for part in raw.split(b"--" + match.group(1).encode()):
        if b"\r\n\r\n" not in part:
            continue
        head, _, content = part.partition(b"\r\n\r\n")
        content = content[:-2] if content.endswith(b"\r\n") else content
        name = re.search(rb'name="([^"]*)"', head)
        if not name:
            continue
        if b"filename=" in head:
            files[name.group(1).decode()] = content
        else:
            fields[name.group(1).decode()] = content.decode("utf-8", "replace")
    return fields, files


def silent_mp3(seconds):
    frame = b"\xff\xfb\x90\x64" + b"\x00" * 413
    return frame * max(2, int(seconds * 38.28))


# ---------------------------------------------------------------------------------------------
# Plan and twin

SKILLS = ["LISTENING", "READING", "WRITING", "SPEAKING"]


def skill_stats(user):
    stats = {}
    attempts = sorted(user["attempts"].values(), key=lambda a: a.get("completedAt") or 0)
    for skill in SKILLS:
        rows = [a for a in attempts if a.get("skill") == skill]
        scored = [a for a in rows if a.get("score") is not None and a.get("total")]
        bands = [a["bandScore"] for a in rows if isinstance(a.get("bandScore"), (int, float))]
        recent = bands[-3:]
        stats[skill] = {
            "attemptCount": len(rows),
            "accuracy": round(100.0 * sum(a["score"] for a in scored) / sum(a["total"] for a in scored), 1) if scored else None,
            "averageBand": round(sum(bands) / len(bands), 2) if bands else None,
            "recentTrendPoints": round(recent[-1] - recent[0], 2) if len(recent) >= 2 else None,
        }
    return stats


def target_band(user):
    return float(user["planProfile"]["targetBand"]) if user.get("planProfile") else 7.0


def twin(user):
    stats = skill_stats(user)
    banded = {s: v["averageBand"] for s, v in stats.items() if v["averageBand"] is not None}
    scored = sum(1 for a in user["attempts"].values() if isinstance(a.get("bandScore"), (int, float)))
    total = len(user["attempts"])
    target = target_band(user)
    overall = round(sum(banded.values()) / len(banded), 2) if banded else None
    sufficiency = "none" if scored == 0 else "low" if scored < 3 else "medium" if scored < 8 else "high"
    strength = weakness = None
    if banded:
        best, worst = max(banded, key=banded.get), min(banded, key=banded.get)
        strength = {"skill": best, "reasonFa": "میانگین Band %.1f در %d آزمون" % (banded[best], stats[best]["attemptCount"])}
        weakness = {"skill": worst, "reasonFa": "میانگین Band %.1f؛ %.1f تا هدف فاصله دارد" % (banded[worst], max(0.0, target - banded[worst]))}
    patterns = {}
    for attempt in user["attempts"].values():
        for answer in attempt.get("answers") or []:
            if answer.get("isCorrect") is False:
                key = (attempt.get("skill"), answer.get("questionType") or "")
                patterns[key] = patterns.get(key, 0) + 1
    missing = [s for s in SKILLS if s not in banded]
    ordered = sorted(banded, key=banded.get) + missing
    gap = max(0.0, target - overall) if overall is not None else None
    return {
        "estimatedBand": round_band(overall) if overall is not None else None, "overallAverageBand": overall,
        "scoredAttemptCount": scored, "targetBand": target, "dataSufficiency": sufficiency,
        "confidence": min(90, scored * 12), "attemptCount": total, "dueCards": 0,
        "summaryFa": "تحلیل بر پایه %d آزمون ثبت‌شده است." % total if total else "هنوز آزمونی همگام نشده است.",
        "stats": stats, "strength": strength, "priorityWeakness": weakness,
        "patterns": [{"skill": s, "questionType": q, "issueFa": "%d پاسخ نادرست در %s" % (n, q or "این نوع سؤال"),
                      "evidenceFa": "از آزمون‌های همگام‌شده"} for (s, q), n in sorted(patterns.items(), key=lambda i: -i[1]) if n >= 2][:5],
        "missions": [{"skill": s, "titleFa": "تمرین هدفمند %s" % s.title(), "reasonFa": "کمترین Band یا بدون داده", "minutes": 20} for s in ordered[:3]],
        "forecast": [] if gap is None else [
            {"minutes": m, "predictedBand": round_band(min(target, overall + 0.5 * m / 30)),
             "daysToTarget": int(math.ceil(gap / (0.05 * m / 30))) if gap > 0 else 0,
             "probability": min(90, 30 + m), "caveatFa": "برآورد ساده بر پایه داده فعلی"} for m in (30, 60)],
    }


def plan_state(user):
    profile = user.get("planProfile")
    if not profile:
        return {"setupRequired": True, "learningRevision": user["revision"]}
    stats = skill_stats(user)
    banded = {s: v["averageBand"] for s, v in stats.items() if v["averageBand"] is not None}
    focus = min(banded, key=banded.get) if banded else "READING"
    if user["planSeed"] % 4 and not banded:
        focus = SKILLS[user["planSeed"] % 4]
    try:
        exam = datetime.strptime(profile["examDate"], "%Y-%m-%d").replace(tzinfo=timezone.utc)
        available = max(1, (exam - datetime.now(timezone.utc)).days)
    except ValueError:
        available = 60
    minutes = int(profile["dailyMinutes"])
    order = [focus] + [s for s in SKILLS if s != focus]
    done_today = {(a.get("skill"), day_key(a.get("completedAt") or 0)) for a in user["attempts"].values()}
    days = []
    for index in range(min(7, available)):
        key = day_key(now_ms() + index * DAY * 1000)
        skills = [order[0], order[1 + index % 3]]
        split = [max(10, minutes * 6 // 10), max(10, minutes - minutes * 6 // 10)]
        tasks = [{"id": "%s-%d-%s" % (key, n, s), "title": "تمرین %s" % s.title(), "detail": "%d دقیقه تمرین %s" % (m, s.title()),
                  "minutes": m, "type": "SKILL", "skill": s, "completed": (s, key) in done_today} for n, (s, m) in enumerate(zip(skills, split))]
        days.append({"dateKey": key, "dayNumber": index + 1, "tasks": tasks})
    reason = "کمترین میانگین Band در آزمون‌های ثبت‌شده" if banded else "شروع متوازن بدون داده آزمون"
    return {
        "setupRequired": False, "profile": profile, "learningRevision": user["revision"],
        "plan": {"createdAt": user["planCreatedAt"], "targetBand": profile["targetBand"], "availableDays": available,
                 "dailyMinutes": minutes, "examModule": profile["examModule"], "examDate": profile["examDate"],
                 "source": "skill_gap" if banded else "balanced_start", "focusSkill": focus, "focusReasonFa": reason, "days": days},
        "today": days[0] if days else None,
    }


# ---------------------------------------------------------------------------------------------
# Routes

ROUTES = []


def route(method, pattern, auth=True):
    def register(function):
        ROUTES.append((method, re.compile("^" + pattern + "$"), auth, function))
        return function
    return register


@route("POST", "/v1/auth/register/request-code", auth=False)
def register_request(state, user, body, **_):
    login, _kind = normalize_login(body.get("loginId"))
    require(state.find_login(login) is None, 409, "این شناسه قبلاً ثبت شده است؛ وارد حساب شوید.")
    return {"verificationId": new_verification(state, "register", login), "message": "کد تأیید برای %s ارسال شد." % login}


@route("POST", "/v1/auth/register/verify", auth=False)
def register_verify(state, user, body, **_):
    login, kind = normalize_login(body.get("loginId"))
    name = (body.get("displayName") or "").strip()
    password = body.get("password") or ""
    require(len(name) >= 2, 400, "نام را وارد کنید.")
    require(len(password) >= 6, 400, "رمز عبور باید دست‌کم ۶ نویسه باشد.")
    require(state.find_login(login) is None, 409, "این شناسه قبلاً ثبت شده است؛ وارد حساب شوید.")
    check_code(state, body.get("verificationId"), "register", login, body.get("code"))
    salt = secrets.token_hex(8)
    user = {"id": str(uuid.uuid4()), "loginId": login, "loginType": kind, "displayName": name, "salt": salt,
            "password": hash_password(password, salt), "email": login if kind == "email" else "", "emailVerified": kind == "email",
            "createdAt": now_ms(), "access": {"state": "free", "expiresAt": None}, "publicCode": secrets.token_hex(4).upper(),
            "privacy": {"nameMode": "first", "alias": "", "showGlobal": True, "showFriends": True, "showTime": True},
            "planProfile": None, "planSeed": 0, "planCreatedAt": 0, "attempts": {}, "revision": 0, "cloudState": None,
            "studyEvents": [], "sessions": {}, "rewards": [], "claimed": set(), "social": []}
    state.users[user["id"]] = user
    return {"token": issue_token(state, user), "user": user_json(state, user)}


@route("POST", "/v1/auth/login", auth=False)
def login(state, user, body, **_):
    login_id, _kind = normalize_login(body.get("loginId"))
    found = state.find_login(login_id)
    require(found and hmac.compare_digest(found["password"], hash_password(body.get("password") or "", found["salt"])), 400,
            "شناسه یا رمز عبور درست نیست.")
    return {"token": issue_token(state, found), "user": user_json(state, found)}


@route("POST", "/v1/auth/password/forgot", auth=False)
def password_forgot(state, user, body, **_):
    login_id, _kind = normalize_login(body.get("loginId"))
    require(state.find_login(login_id), 404, "حسابی با این شناسه پیدا نشد.")
    return {"verificationId": new_verification(state, "password-reset", login_id), "message": "کد بازیابی برای %s ارسال شد." % login_id}


@route("POST", "/v1/auth/password/reset", auth=False)
def password_reset(state, user, body, **_):
    login_id, _kind = normalize_login(body.get("loginId"))
    found = state.find_login(login_id)
    require(found, 404, "حسابی با این شناسه پیدا نشد.")
    require(len(body.get("newPassword") or "") >= 6, 400, "رمز عبور باید دست‌کم ۶ نویسه باشد.")
    check_code(state, body.get("verificationId"), "password-reset", login_id, body.get("code"))
    found["password"] = hash_password(body["newPassword"], found["salt"])
    for token in [t for t, uid in state.tokens.items() if uid == found["id"]]:
        del state.tokens[token]
    return {"message": "رمز عبور تغییر کرد؛ با رمز تازه وارد شوید."}


@route("GET", "/v1/auth/me")
def me(state, user, **_):
    return {"user": user_json(state, user)}


@route("POST", "/v1/auth/logout")
def logout(state, user, token, **_):
    state.tokens.pop(token, None)
    return {}


@route("POST", "/v1/account/email/request-code")
def email_request(state, user, body, **_):
    email = (body.get("email") or "").strip().lower()
    require(re.fullmatch(r"[^@\s]+@[^@\s]+\.[^@\s]+", email), 400, "ایمیل معتبر نیست.")
    return {"verificationId": new_verification(state, "email", email, user["id"]), "message": "کد تأیید برای %s ارسال شد." % email}


@route("POST", "/v1/account/email/verify")
def email_verify(state, user, body, **_):
    email = (body.get("email") or "").strip().lower()
    record = check_code(state, body.get("verificationId"), "email", email, body.get("code"))
    require(record["userId"] == user["id"], 400, "درخواست تأیید پیدا نشد؛ دوباره کد بگیرید.")
    user["email"], user["emailVerified"] = email, True
    return {"user": user_json(state, user)}


@route("POST", "/v1/discounts/validate")
def discount_validate(state, user, body, **_):
    return price(body.get("planId"), body.get("code"), strict=True)


def price(plan_id, code, strict):
    plan = next((p for p in PLANS if p["id"] == plan_id and p["enabled"]), None)
    require(plan, 400, "طرح اشتراک پیدا نشد.")
    base = plan["salePriceThousands"] * 1000
    code = (code or "").strip().upper()
    discount = 0
    if code:
        rule = DISCOUNTS.get(code)
        require(rule or not strict, 400, "کد تخفیف معتبر نیست.")
        if rule:
            discount = base * rule[1] // 100 if rule[0] == "percent" else min(base, rule[1])
    return {"code": code if discount else "", "baseAmountToman": base, "discountToman": discount, "finalAmountToman": base - discount,
            "message": "%s تومان تخفیف اعمال شد." % format(discount, ",") if discount else ""}


@route("POST", "/v1/payments/start")
def payment_start(state, user, body, **_):
    quote = price(body.get("planId"), body.get("discountCode"), strict=True)
    payment_id = secrets.token_hex(8)
    state.payments[payment_id] = {"userId": user["id"], "planId": body["planId"], "amount": quote["finalAmountToman"], "status": "pending"}
    return {"paymentUrl": "https://%s/pay/%s" % (state.host, payment_id), "payment": {"status": "pending"},
            "amountToman": quote["baseAmountToman"], "discountToman": quote["discountToman"], "finalAmountToman": quote["finalAmountToman"]}


@route("GET", "/pay/(?P<payment_id>[0-9a-f]+)", auth=False)
def payment_page(state, user, payment_id, **_):
    payment = state.payments.get(payment_id)
    require(payment, 404, "پرداخت پیدا نشد.")
    return ("<!doctype html><html lang='fa' dir='rtl'><meta charset='utf-8'><title>پرداخت</title><body>"
            "<h1>درگاه پرداخت (جایگزین آزمایشی)</h1><p>طرح: %s — مبلغ: %s تومان</p>"
            "<p>این صفحه هیچ پرداختی انجام نمی‌دهد و حساب پرداخت‌نشده می‌ماند.</p></body></html>" % (payment["planId"], format(payment["amount"], ",")))


@route("GET", "/v1/tickets")
def tickets(state, user, **_):
    rows = [t for t in state.tickets.values() if t["userId"] == user["id"]]
    return {"tickets": [ticket_json(t) for t in sorted(rows, key=lambda t: -t["updated"])]}


def ticket_json(ticket):
    return {"id": ticket["id"], "subject": ticket["subject"], "category": ticket["category"], "status": ticket["status"],
            "created_at": iso(ticket["created"]), "updated_at": iso(ticket["updated"]), "message_count": len(ticket["messages"])}


def add_message(ticket, sender, body):
    ticket["messages"].append({"id": len(ticket["messages"]) + 1, "sender_type": sender, "body": body, "created_at": iso(now_ms())})
    ticket["updated"] = now_ms()


@route("POST", "/v1/tickets")
def ticket_create(state, user, body, **_):
    subject, message = (body.get("subject") or "").strip(), (body.get("message") or "").strip()
    require(len(subject) >= 3, 400, "موضوع تیکت باید دست‌کم ۳ نویسه باشد.")
    require(len(message) >= 5, 400, "متن پیام باید دست‌کم ۵ نویسه باشد.")
    ticket = {"id": str(uuid.uuid4()), "userId": user["id"], "subject": subject[:120], "category": body.get("category") or "general",
              "status": "open", "created": now_ms(), "updated": now_ms(), "messages": []}
    add_message(ticket, "user", message)
    state.tickets[ticket["id"]] = ticket
    return {"id": ticket["id"]}


def own_ticket(state, user, ticket_id):
    ticket = state.tickets.get(ticket_id)
    require(ticket and ticket["userId"] == user["id"], 404, "تیکت پیدا نشد.")
    return ticket


@route("GET", "/v1/tickets/(?P<ticket_id>[0-9a-f-]{36})")
def ticket_detail(state, user, ticket_id, **_):
    ticket = own_ticket(state, user, ticket_id)
    return {"ticket": ticket_json(ticket), "messages": ticket["messages"]}


@route("POST", "/v1/tickets/(?P<ticket_id>[0-9a-f-]{36})")
def ticket_reply(state, user, ticket_id, body, **_):
    ticket = own_ticket(state, user, ticket_id)
    require(ticket["status"] != "closed", 409, "این تیکت بسته شده است؛ تیکت تازه‌ای بسازید.")
    message = (body.get("message") or "").strip()
    require(message, 400, "متن پیام خالی است.")
    add_message(ticket, "user", message)
    ticket["status"] = "open"
    return {}


def visible_notifications(state, after):
    return [n for n in state.notifications if n["id"] > after and n["publishAt"] <= now_ms()]


def notification_json(n):
    return {"id": n["id"], "title": n["title"], "body": n["body"], "action_url": n["actionUrl"], "publish_at": iso(n["publishAt"])}


@route("GET", "/v1/app/bootstrap", auth=False)
def bootstrap(state, user, query, **_):
    after = int((query.get("after_id") or ["0"])[0])
    return {"catalogVersion": state.catalog["version"], "notifications": [notification_json(n) for n in visible_notifications(state, after)],
            "maintenance": state.maintenance, "public": {"banner": state.banner, "supportUrl": state.support_url}}


@route("GET", "/v1/notifications", auth=False)
def notifications(state, user, query, **_):
    after = int((query.get("after_id") or ["0"])[0])
    return {"notifications": [notification_json(n) for n in visible_notifications(state, after)]}


@route("GET", "/v1/catalog/manifest")
def manifest(state, user, **_):
    premium = has_premium(state, user)
    exams = []
    for index, exam in enumerate(state.catalog["exams"]):
        content = exam["content"]
        exams.append({"id": exam["id"], "title": content["title"], "skill": exam["skill"], "module": content.get("module", "academic"),
                      "taskType": content.get("taskType", ""), "sortOrder": index, "free": exam["free"], "locked": not (exam["free"] or premium)})
    return {"exams": exams}


@route("GET", "/v1/catalog")
def catalog(state, user, **_):
    exams = [{"id": e["id"], "skill": e["skill"], "sortOrder": i, "content": dict(e["content"], id=e["id"])} for i, e in enumerate(state.catalog["exams"])]
    return {"version": state.catalog["version"], "deleted": [], "exams": exams}


@route("GET", r"/v1/audio/(?P<kind>listening|speaking)/(?P<mock>[A-Za-z0-9_.-]+)/(?P<rest>[0-9/]+|full)\.mp3")
def audio(state, user, kind, mock, rest, **_):
    numbers = [int(n) for n in rest.split("/")] if rest != "full" else [0]
    seconds = 6 + 2 * sum(numbers) if rest != "full" else 20
    return ("audio/mpeg", silent_mp3(seconds))


@route("POST", "/v1/writing/evaluate")
def writing_evaluate(state, user, body, **_):
    return evaluate_writing(body)


@route("POST", "/v1/speaking/evaluate")
def speaking_evaluate(state, user, headers, raw, **_):
    fields, files = parse_multipart(headers, raw)
    audio_bytes = files.get("audio") or b""
    require(len(audio_bytes) > 1000, 400, "فایل پاسخ صوتی معتبر نیست.")
    return evaluate_speaking(fields.get("question", ""), int(fields.get("part") or 1), len(audio_bytes))


@route("POST", "/v1/conversion/activation/speaking-evaluate", auth=False)
def activation_speaking(state, user, headers, raw, **_):
    fields, files = parse_multipart(headers, raw)
    audio_bytes = files.get("audio") or b""
    duration = int(fields.get("durationSeconds") or 0)
    require(len(audio_bytes) > 1000, 400, "فایل پاسخ صوتی معتبر نیست.")
    require(8 <= duration <= 35, 400, "برای تحلیل دقیق‌تر، حداقل ۸ ثانیه صحبت کنید.")
    return evaluate_speaking(fields.get("question", ""), 1, len(audio_bytes), duration)


@route("POST", "/v1/samples/writing")
def writing_samples(state, user, body, **_):
    return sample_answers(body.get("task") or "", speaking=False)


@route("POST", "/v1/samples/speaking")
def speaking_samples(state, user, body, **_):
    require(int(body.get("part") or 0) in (1, 2, 3), 400, "شماره Part اسپیکینگ معتبر نیست.")
    return sample_answers(body.get("question") or "", speaking=True)


@route("POST", "/v1/analytics/events", auth=False)
def analytics(state, user, body, **_):
    events = body.get("events") or []
    for event in events:
        name = event.get("eventName") or "unknown"
        state.analytics[name] = state.analytics.get(name, 0) + 1
    return {"accepted": len(events)}


@route("GET", "/v1/reviews", auth=False)
def reviews(state, user, query, **_):
    limit = max(1, min(6, int((query.get("limit") or ["3"])[0])))
    published = [r for r in reversed(state.reviews) if r["consentToPublish"] and r["rating"] >= 4]
    return {"reviews": [{"name": r["name"], "rating": r["rating"], "reviewText": r["reviewText"]} for r in published[:limit]]}


@route("POST", "/v1/reviews")
def review_submit(state, user, body, **_):
    rating = int(body.get("rating") or 0)
    require(1 <= rating <= 5, 400, "امتیاز باید بین ۱ تا ۵ باشد.")
    require(len((body.get("reviewText") or "").strip()) >= 3, 400, "متن نظر خیلی کوتاه است.")
    state.reviews.append({"userId": user["id"], "name": (body.get("name") or "").strip()[:60], "rating": rating,
                          "reviewText": body["reviewText"].strip()[:1200], "consentToPublish": bool(body.get("consentToPublish")) and rating >= 4})
    return {"message": "نظر شما ثبت شد؛ سپاسگزاریم."}


@route("GET", "/v1/plan/profile")
def plan_get(state, user, **_):
    return plan_state(user)


@route("PUT", "/v1/plan/profile")
def plan_save(state, user, body, **_):
    module = (body.get("examModule") or "ACADEMIC").upper()
    require(module in ("ACADEMIC", "GENERAL"), 400, "نوع آزمون معتبر نیست.")
    band = float(body.get("targetBand") or 0)
    require(4.0 <= band <= 9.0, 400, "Band هدف باید بین ۴ تا ۹ باشد.")
    minutes = int(body.get("dailyMinutes") or 0)
    require(10 <= minutes <= 480, 400, "زمان روزانه باید بین ۱۰ تا ۴۸۰ دقیقه باشد.")
    exam_date = (body.get("examDate") or "").strip()
    require(re.fullmatch(r"\d{4}-\d{2}-\d{2}", exam_date), 400, "تاریخ آزمون معتبر نیست.")
    stamp = iso(now_ms())
    user["planProfile"] = {"examModule": module, "targetBand": band, "examDate": exam_date, "dailyMinutes": minutes,
                           "setupCompletedAt": (user["planProfile"] or {}).get("setupCompletedAt") or stamp, "updatedAt": stamp}
    user["planCreatedAt"] = now_ms()
    return plan_state(user)


@route("POST", "/v1/plan/regenerate")
def plan_regenerate(state, user, **_):
    require(user.get("planProfile"), 409, "ابتدا برنامه شخصی را تنظیم کنید.")
    user["planSeed"] += 1
    user["planCreatedAt"] = now_ms()
    return plan_state(user)


@route("POST", "/v1/learning/sync")
def learning_sync(state, user, body, **_):
    attempts = ((body.get("state") or {}).get("attempts")) or []
    for attempt in attempts[:500]:
        if attempt.get("id") and attempt.get("skill") in SKILLS:
            user["attempts"][attempt["id"]] = attempt
    user["revision"] += 1
    return {"revision": user["revision"]}


@route("GET", "/v1/twin/analyze")
def twin_analyze(state, user, **_):
    return twin(user)


@route("GET", "/v1/learn/cloud-sync")
def cloud_get(state, user, **_):
    return {"state": user["cloudState"] or {}}


@route("PUT", "/v1/learn/cloud-sync")
def cloud_put(state, user, body, **_):
    incoming = body.get("state") or {}
    stored = user["cloudState"] or {}
    updated = lambda s: ((s.get("_sync") or {}).get("updatedAt")) or ""
    if updated(incoming) >= updated(stored):
        user["cloudState"] = incoming
    return {"state": user["cloudState"] or {}}


@route("POST", "/v1/study/session/start")
def session_start(state, user, body, **_):
    session_id = body.get("clientSessionId") or ""
    require(re.fullmatch(r"[0-9a-fA-F-]{8,80}", session_id), 400, "شناسه جلسه معتبر نیست.")
    user["sessions"].setdefault(session_id, {"activityType": body.get("activityType", ""), "startedAtMs": body.get("startedAtMs"), "events": set(), "ended": False})
    return {"clientSessionId": session_id}


@route("POST", "/v1/study/session/events")
def session_events(state, user, body, **_):
    session = user["sessions"].get(body.get("clientSessionId") or "")
    require(session, 404, "جلسه مطالعه پیدا نشد.")
    accepted = 0
    for event in (body.get("events") or [])[:100]:
        if event.get("eventId") in session["events"]:
            continue
        session["events"].add(event.get("eventId"))
        user["studyEvents"].append({"at": int(event.get("occurredAtMs") or now_ms()), "type": event.get("eventType", ""),
                                    "activeSeconds": max(0, min(3_600, int(event.get("activeSecondsSinceLast") or 0)))})
        accepted += 1
    return {"accepted": accepted}


@route("POST", "/v1/study/session/end")
def session_end(state, user, body, **_):
    session = user["sessions"].get(body.get("clientSessionId") or "")
    require(session, 404, "جلسه مطالعه پیدا نشد.")
    session["ended"] = True
    return {"ended": True}


# Social league ------------------------------------------------------------------------------

def social_friend(state, friendship, me_id):
    other = state.users[friendship["b"] if friendship["a"] == me_id else friendship["a"]]
    current, _longest, _days = streaks(other)
    return {"friendshipId": friendship["id"], "userId": other["id"], "name": display_name(other), "avatarSeed": other["publicCode"],
            "xp": xp(other), "streak": current}


def challenge_json(state, challenge, me_id):
    settle_challenge(state, challenge)
    other_id = challenge["opponent"] if challenge["creator"] == me_id else challenge["creator"]
    return {"id": challenge["id"], "friendshipId": challenge["friendshipId"], "title": challenge["title"], "kind": challenge["kind"],
            "targetValue": challenge["target"], "target": challenge["target"], "status": challenge["status"],
            "startsAtMs": challenge["startsAtMs"], "endsAtMs": challenge["endsAtMs"], "opponentUserId": other_id,
            "opponentName": display_name(state.users[other_id]), "myProgress": challenge_progress(state, challenge, me_id),
            "opponentProgress": challenge_progress(state, challenge, other_id), "createdByMe": challenge["creator"] == me_id,
            "canAccept": challenge["status"] == "pending" and challenge["opponent"] == me_id,
            "incoming": challenge["opponent"] == me_id, "canDelete": challenge["creator"] == me_id or challenge["status"] != "active",
            "winnerUserId": challenge.get("winner", ""), "winner": display_name(state.users[challenge["winner"]]) if challenge.get("winner") else ""}


@route("GET", "/v1/social/overview")
def social_overview(state, user, **_):
    week = week_start_ms(now_ms())
    ranked = sorted(state.users.values(), key=lambda u: (-xp(u, week), u["createdAt"]))
    members = []
    for rank, other in enumerate(ranked, 1):
        friendship = friendship_between(state, user["id"], other["id"])
        status = "none" if not friendship else "friends" if friendship["status"] == "accepted" else ("outgoing" if friendship["a"] == user["id"] else "incoming")
        members.append({"userId": other["id"], "name": display_name(other), "rank": rank, "xp": xp(other, week),
                        "studySeconds": active_seconds(other, week), "streak": streaks(other)[0], "avatarSeed": other["publicCode"],
                        "isSelf": other["id"] == user["id"], "friendStatus": "self" if other["id"] == user["id"] else status,
                        "friendshipId": friendship["id"] if friendship else ""})
    mine = [f for f in state.friendships.values() if user["id"] in (f["a"], f["b"])]
    current, _longest, _days = streaks(user)
    unlocked = achievements(state, user)
    return {
        "profile": {"userId": user["id"], "publicCode": user["publicCode"], "name": display_name(user, False), "totalXp": xp(user),
                    "currentStreak": current, "currentLeague": 1},
        "members": members,
        "friends": [social_friend(state, f, user["id"]) for f in mine if f["status"] == "accepted"],
        "incomingRequests": [social_friend(state, f, user["id"]) for f in mine if f["status"] == "pending" and f["b"] == user["id"]],
        "outgoingRequests": [social_friend(state, f, user["id"]) for f in mine if f["status"] == "pending" and f["a"] == user["id"]],
        "challenges": [challenge_json(state, c, user["id"]) for c in state.challenges.values()
                       if user["id"] in (c["creator"], c["opponent"]) and not c.get("hiddenFor", set()) & {user["id"]}],
        "notifications": list(reversed(user["social"])),
        "unreadCount": sum(1 for n in user["social"] if not n["read"]),
        "achievements": [{"id": a["id"], "title": a["title"], "description": a["description"], "icon": a["icon"], "unlockedAt": iso(now_ms())}
                         for a in unlocked if a["unlocked"]],
    }


def request_friend(state, user, target):
    require(target and target["id"] != user["id"], 400, "نمی‌توانید به خودتان درخواست دوستی بدهید.")
    existing = friendship_between(state, user["id"], target["id"])
    require(existing is None, 409, "درخواست دوستی قبلاً ثبت شده است.")
    friendship = {"id": str(uuid.uuid4()), "a": user["id"], "b": target["id"], "status": "pending", "created": now_ms()}
    state.friendships[friendship["id"]] = friendship
    notify(state, target["id"], "friend_request", "درخواست دوستی", "%s می‌خواهد با شما دوست شود." % display_name(user))
    return friendship


@route("POST", "/v1/social/friends/request")
def social_request(state, user, body, **_):
    code = (body.get("publicCode") or "").strip().upper()
    target = state.users.get(body.get("targetUserId") or "") or next((u for u in state.users.values() if code and u["publicCode"] == code), None)
    require(target, 404, "کاربری با این کد پیدا نشد.")
    request_friend(state, user, target)
    return {}


def respond(state, user, friendship_id, accept):
    friendship = state.friendships.get(friendship_id or "")
    require(friendship and friendship["b"] == user["id"] and friendship["status"] == "pending", 404, "درخواست دوستی پیدا نشد.")
    if accept:
        friendship["status"] = "accepted"
        notify(state, friendship["a"], "friend_accepted", "دوستی تأیید شد", "%s درخواست شما را پذیرفت." % display_name(user))
    else:
        del state.friendships[friendship["id"]]
    return {}


@route("POST", "/v1/social/friends/respond")
def social_respond(state, user, body, **_):
    return respond(state, user, body.get("friendshipId"), body.get("action") == "accept")


@route("POST", "/v1/social/friends/(?P<friendship_id>[0-9a-f-]{36})/(?P<action>accept|decline)")
def social_respond_path(state, user, friendship_id, action, **_):
    return respond(state, user, friendship_id, action == "accept")


@route("DELETE", "/v1/social/friends/(?P<friendship_id>[0-9a-f-]{36})")
def social_remove(state, user, friendship_id, **_):
    friendship = state.friendships.get(friendship_id)
    require(friendship and user["id"] in (friendship["a"], friendship["b"]), 404, "دوستی پیدا نشد.")
    del state.friendships[friendship_id]
    return {}


def create_challenge(state, user, friendship_id, kind, target, days, title):
    friendship = state.friendships.get(friendship_id or "")
    require(friendship and friendship["status"] == "accepted" and user["id"] in (friendship["a"], friendship["b"]), 404, "دوستی پیدا نشد.")
    require(target and float(target) > 0, 400, "هدف چالش معتبر نیست.")
    opponent = friendship["b"] if friendship["a"] == user["id"] else friendship["a"]
    days = max(1, min(30, int(days or 7)))
    challenge = {"id": str(uuid.uuid4()), "friendshipId": friendship["id"], "title": title or kind, "kind": kind or "xp",
                 "target": float(target), "days": days, "status": "pending", "creator": user["id"], "opponent": opponent,
                 "startsAtMs": now_ms(), "endsAtMs": now_ms() + days * DAY * 1000}
    state.challenges[challenge["id"]] = challenge
    notify(state, opponent, "challenge", "چالش تازه", "%s شما را به چالش «%s» دعوت کرد." % (display_name(user), challenge["title"]))
    return challenge


def accept_challenge(state, user, challenge_id):
    challenge = state.challenges.get(challenge_id or "")
    require(challenge and challenge["opponent"] == user["id"] and challenge["status"] == "pending", 404, "چالش پیدا نشد.")
    challenge.update(status="active", startsAtMs=now_ms(), endsAtMs=now_ms() + challenge["days"] * DAY * 1000)
    return {}


@route("POST", "/v1/social/challenges")
def social_challenge(state, user, body, **_):
    create_challenge(state, user, body.get("friendshipId"), body.get("kind"), body.get("targetValue"), body.get("durationDays"), body.get("title"))
    return {}


@route("POST", "/v1/social/challenges/(?P<challenge_id>[0-9a-f-]{36})/accept")
def social_challenge_accept(state, user, challenge_id, **_):
    return accept_challenge(state, user, challenge_id)


@route("DELETE", "/v1/social/challenges/history")
def social_challenge_history(state, user, **_):
    for challenge in state.challenges.values():
        settle_challenge(state, challenge)
        if user["id"] in (challenge["creator"], challenge["opponent"]) and challenge["status"] in ("completed", "expired"):
            challenge.setdefault("hiddenFor", set()).add(user["id"])
    return {}


@route("DELETE", "/v1/social/challenges/(?P<challenge_id>[0-9a-f-]{36})")
def social_challenge_delete(state, user, challenge_id, **_):
    challenge = state.challenges.get(challenge_id)
    require(challenge and user["id"] in (challenge["creator"], challenge["opponent"]), 404, "چالش پیدا نشد.")
    require(challenge["creator"] == user["id"] or challenge["status"] != "active", 409, "چالش در حال اجرا را فقط سازنده آن حذف می‌کند.")
    del state.challenges[challenge_id]
    return {}


@route("POST", "/v1/social/notifications/read-all")
def social_read_all(state, user, **_):
    for notification in user["social"]:
        notification["read"] = True
    return {}


# Competition --------------------------------------------------------------------------------

def entry(state, other, me_id, since, rank):
    return {"rank": rank, "displayName": display_name(other), "league": "Bronze", "studyScore": xp(other, since),
            "activeSeconds": active_seconds(other, since) if other["privacy"].get("showTime", True) else None,
            "currentStreak": streaks(other)[0], "completedLessons": completions(other, since), "rankChange": 0,
            "gapToPrevious": 0, "isMe": other["id"] == me_id, "title": ""}


def ranked_entries(state, users, me_id, since):
    rows = [entry(state, u, me_id, since, 0) for u in sorted(users, key=lambda u: (-xp(u, since), u["createdAt"]))]
    for index, row in enumerate(rows):
        row["rank"] = index + 1
        row["gapToPrevious"] = rows[index - 1]["studyScore"] - row["studyScore"] if index else 0
    return rows


def period_start(period):
    now = now_ms()
    if period == "daily":
        return now - (now % (DAY * 1000))
    if period == "monthly":
        moment = datetime.now(timezone.utc)
        return int(moment.replace(day=1, hour=0, minute=0, second=0, microsecond=0).timestamp() * 1000)
    return week_start_ms(now)


def competition_friends(state, user, period):
    mine = [f for f in state.friendships.values() if user["id"] in (f["a"], f["b"])]
    accepted = [state.users[f["b"] if f["a"] == user["id"] else f["a"]] for f in mine if f["status"] == "accepted"]
    visible = [u for u in accepted if u["privacy"].get("showFriends", True)]
    return {"period": period, "leaderboard": ranked_entries(state, visible + [user], user["id"], period_start(period)),
            "friendships": [{"id": f["id"], "displayName": display_name(state.users[f["b"] if f["a"] == user["id"] else f["a"]]),
                             "status": f["status"], "incoming": f["b"] == user["id"]} for f in mine],
            "challenges": [challenge_json(state, c, user["id"]) for c in state.challenges.values() if user["id"] in (c["creator"], c["opponent"])]}


def daily_challenges(state, user):
    today, week = period_start("daily"), week_start_ms(now_ms())
    rows = [("daily-study-%s" % day_key(today), "daily", "study_minutes", "۱۵ دقیقه مطالعه", active_seconds(user, today) / 60, 15, 30),
            ("daily-test-%s" % day_key(today), "daily", "tests", "یک آزمون کامل", completions(user, today), 1, 40),
            ("weekly-study-%s" % day_key(week), "weekly", "study_minutes", "۲ ساعت مطالعه در هفته", active_seconds(user, week) / 60, 120, 150),
            ("weekly-tests-%s" % day_key(week), "weekly", "tests", "۵ آزمون در هفته", completions(user, week), 5, 200)]
    result = {"daily": [], "weekly": []}
    for name, cadence, kind, title, progress, target, reward in rows:
        # The app accepts only hex-and-hyphen ids: the same name gives the same id all day.
        cid = str(uuid.uuid5(uuid.NAMESPACE_URL, name))
        status = "claimed" if cid in user["claimed"] else "completed" if progress >= target else "active"
        result[cadence].append({"id": cid, "cadence": cadence, "kind": kind, "title": title, "description": title, "difficulty": "normal",
                                "target": target, "progress": round(progress, 1), "progressPercent": int(min(100, 100 * progress / target)),
                                "rewardXp": reward, "rewardType": "xp", "status": status})
    return result


def achievements(state, user):
    current, longest, days = streaks(user)
    rows = [("first-test", "اولین آزمون", "یک آزمون کامل بدهید", "🎯", completions(user), 1),
            ("study-hour", "یک ساعت مطالعه", "۶۰ دقیقه مطالعه", "⏱️", active_seconds(user) / 60, 60),
            ("streak-7", "هفت روز پیاپی", "هفت روز پشت سر هم مطالعه کنید", "🔥", longest, 7),
            ("friend-1", "اولین دوست", "یک دوست اضافه کنید", "🤝",
             sum(1 for f in state.friendships.values() if f["status"] == "accepted" and user["id"] in (f["a"], f["b"])), 1)]
    return [{"id": i, "title": t, "description": d, "icon": icon, "target": target, "progress": min(target, p), "unlocked": p >= target,
             "rewardType": "badge", "rewardValue": t} for i, t, d, icon, p, target in rows]


@route("GET", "/v1/competition/bootstrap")
def competition_bootstrap(state, user, **_):
    week = week_start_ms(now_ms())
    season_end = week + 7 * DAY * 1000
    public = [u for u in state.users.values() if u["privacy"].get("showGlobal", True) or u["id"] == user["id"]]
    entries = ranked_entries(state, public, user["id"], week)
    mine = next(e for e in entries if e["isMe"])
    current, longest, days = streaks(user)
    today_seconds = active_seconds(user, period_start("daily"))
    unlocked = achievements(state, user)
    return {
        "me": {"profile": {"publicCode": user["publicCode"], "displayName": display_name(user, False), "currentLeague": "Bronze",
                           "highestLeague": "Bronze", "weeklyRank": mine["rank"], "weeklyXp": xp(user, week), "totalXp": xp(user),
                           "totalStudySeconds": active_seconds(user), "activeDays": days, "currentStreak": current, "longestStreak": longest,
                           "streakShields": 0, "streakSecondsNeededToday": max(0, 300 - today_seconds),
                           "achievements": sum(1 for a in unlocked if a["unlocked"]), "title": "", "profileFrame": "", "privacy": user["privacy"]},
               "leagueSummary": {"gapToPrevious": mine["gapToPrevious"], "endsAtMs": season_end},
               "rules": {"idlePauseSeconds": 180},
               "totalsSeconds": {"daily": today_seconds, "weekly": active_seconds(user, week), "monthly": active_seconds(user, period_start("monthly"))}},
        "league": {"season": {"id": day_key(week), "title": "هفته %s" % day_key(week), "startsAtMs": week, "endsAtMs": season_end,
                              "remainingSeconds": max(0, (season_end - now_ms()) // 1000)},
                   "group": {"id": "bronze-1", "league": "Bronze", "leagueLevel": 1, "number": 1, "activityBand": "all", "size": len(entries)},
                   "entries": entries, "me": mine,
                   "promotion": {"top": 5, "stayFrom": 6, "stayTo": 20, "demotionFrom": None, "topLeague": False}, "serverNowMs": now_ms()},
        "challenges": daily_challenges(state, user),
        "achievements": {"achievements": unlocked},
        "friends": competition_friends(state, user, "weekly"),
    }


@route("GET", "/v1/competition/friends")
def competition_friends_route(state, user, query, **_):
    period = (query.get("period") or ["weekly"])[0]
    require(period in ("daily", "weekly", "monthly"), 400, "بازه زمانی معتبر نیست.")
    return competition_friends(state, user, period)


@route("POST", "/v1/competition/challenges/(?P<challenge_id>[A-Za-z0-9-]+)/claim")
def competition_claim(state, user, challenge_id, **_):
    rows = daily_challenges(state, user)
    challenge = next((c for c in rows["daily"] + rows["weekly"] if c["id"] == challenge_id), None)
    require(challenge, 404, "چالش پیدا نشد.")
    require(challenge["status"] == "completed", 409, "این چالش هنوز کامل نشده یا جایزه‌اش دریافت شده است.")
    user["claimed"].add(challenge_id)
    user["rewards"].append((now_ms(), challenge["rewardXp"]))
    return {"rewardXp": challenge["rewardXp"]}


@route("POST", "/v1/competition/friends/request")
def competition_request(state, user, body, **_):
    code = (body.get("publicCode") or "").strip().upper()
    target = next((u for u in state.users.values() if code and u["publicCode"] == code), None)
    require(target, 404, "کاربری با این کد پیدا نشد.")
    return {"friendshipId": request_friend(state, user, target)["id"]}


@route("POST", "/v1/competition/friends/accept")
def competition_accept(state, user, body, **_):
    return respond(state, user, body.get("friendshipId"), True)


@route("POST", "/v1/competition/friends/challenge")
def competition_challenge(state, user, body, **_):
    challenge = create_challenge(state, user, body.get("friendshipId"), body.get("kind"), body.get("target"), body.get("days"), body.get("kind"))
    return {"challengeId": challenge["id"]}


@route("POST", "/v1/competition/friends/challenge/accept")
def competition_challenge_accept(state, user, body, **_):
    return accept_challenge(state, user, body.get("challengeId"))


@route("PATCH", "/v1/competition/privacy")
def competition_privacy(state, user, body, **_):
    require(body.get("nameMode") in ("first", "full", "alias", "anonymous"), 400, "نحوه نمایش نام معتبر نیست.")
    user["privacy"] = {"nameMode": body["nameMode"], "alias": (body.get("alias") or "").strip()[:32],
                       "showGlobal": bool(body.get("showGlobal")), "showFriends": bool(body.get("showFriends")), "showTime": bool(body.get("showTime"))}
    return {"privacy": user["privacy"]}


# Admin (tests and people trying the app) ------------------------------------------------------

@route("POST", "/admin/access", auth=False)
def admin_access(state, user, body, **_):
    target = state.find_login(normalize_login(body.get("loginId"))[0])
    require(target, 404, "account not found")
    require(body.get("state") in ("paid", "expired", "free"), 400, "state must be paid, expired or free")
    expires = {"paid": now_ms() + int(body.get("days") or 30) * DAY * 1000, "expired": now_ms() - 1000, "free": None}[body["state"]]
    target["access"] = {"state": body["state"], "expiresAt": expires}
    return {"user": user_json(state, target)}


@route("POST", "/admin/bootstrap", auth=False)
def admin_bootstrap(state, user, body, **_):
    if "banner" in body:
        state.banner = body["banner"] or ""
    if "maintenance" in body:
        state.maintenance = {"enabled": bool(body["maintenance"].get("enabled")), "message": body["maintenance"].get("message") or ""}
    return {"banner": state.banner, "maintenance": state.maintenance}


@route("POST", "/admin/notifications", auth=False)
def admin_notification(state, user, body, **_):
    notification = {"id": len(state.notifications) + 1, "title": body.get("title") or "", "body": body.get("body") or "",
                    "actionUrl": body.get("actionUrl") or "", "publishAt": now_ms()}
    state.notifications.append(notification)
    return notification_json(notification)


@route("POST", "/admin/tickets/(?P<ticket_id>[0-9a-f-]{36})", auth=False)
def admin_ticket(state, user, ticket_id, body, **_):
    ticket = state.tickets.get(ticket_id)
    require(ticket, 404, "ticket not found")
    if body.get("message"):
        add_message(ticket, "admin", body["message"])
        ticket["status"] = "answered"
    if body.get("close"):
        ticket["status"] = "closed"
    return ticket_json(ticket)


@route("GET", "/admin/analytics", auth=False)
def admin_analytics(state, user, **_):
    return {"events": state.analytics}


@route("GET", "/admin/hits", auth=False)
def admin_hits(state, user, query, **_):
    return {"hits": state.hits.get((query.get("path") or [""])[0], 0)}


# ---------------------------------------------------------------------------------------------
# HTTP

class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    state = None
    admin_key = ""

    def log_message(self, fmt, *args):
        if os.environ.get("CENTRAL_STUB_LOG"):
            sys.stderr.write("stub: " + fmt % args + "\n")

    def do_GET(self):
        self.dispatch("GET")

    def do_POST(self):
        self.dispatch("POST")

    def do_PUT(self):
        self.dispatch("PUT")

    def do_PATCH(self):
        self.dispatch("PATCH")

    def do_DELETE(self):
        self.dispatch("DELETE")

    def dispatch(self, method):
        url = urlsplit(self.path)
        length = int(self.headers.get("content-length") or 0)
        raw = self.rfile.read(length) if length else b""
        try:
            for route_method, pattern, auth, function in ROUTES:
                match = pattern.match(url.path)
                if not match or route_method != method:
                    continue
                with LOCK:
                    self.state.hits[url.path] = self.state.hits.get(url.path, 0) + 1
                    maintained = url.path.startswith("/v1/") and not url.path.startswith(("/v1/app/bootstrap", "/v1/notifications"))
                    if maintained and self.state.maintenance["enabled"]:
                        raise ApiError(503, self.state.maintenance["message"] or "اپ موقتاً در حال به‌روزرسانی است.")
                    if url.path.startswith("/admin/"):
                        require(hmac.compare_digest(self.headers.get("x-admin-key", ""), self.admin_key), 403, "admin key required")
                    token = (self.headers.get("authorization") or "").removeprefix("Bearer ").strip()
                    user = self.state.users.get(self.state.tokens.get(token, ""))
                    if auth and user is None:
                        raise ApiError(401, "این حساب روی دستگاه دیگری فعال شده یا نشست قبلی پایان یافته است. دوباره وارد شوید." if token else
                                       "برای استفاده از اپ ابتدا وارد حساب خود شوید.")
                    is_json = "json" in (self.headers.get("content-type") or "")
                    body = json.loads(raw.decode("utf-8")) if raw and is_json else {}
                    result = function(self.state, user, body=body, query=parse_qs(url.query), headers=self.headers, raw=raw,
                                      token=token, **match.groupdict())
                return self.reply(200, result)
            raise ApiError(404, "")
        except ApiError as error:
            self.reply(error.status, {"error": error.message})
        except (ValueError, TypeError, KeyError) as error:
            self.reply(400, {"error": "درخواست معتبر نیست: %s" % error})

    def reply(self, status, result):
        if isinstance(result, tuple):
            content_type, data = result
        elif isinstance(result, str):
            content_type, data = "text/html; charset=utf-8", result.encode("utf-8")
        else:
            content_type, data = "application/json; charset=utf-8", json.dumps(result, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("content-type", content_type)
        self.send_header("content-length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


def make_certificate(state_dir, host):
    key, cert, store = (os.path.join(state_dir, n) for n in ("key.pem", "cert.pem", "truststore.p12"))
    subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", key, "-out", cert, "-days", "3",
                    "-subj", "/CN=" + host, "-addext", "subjectAltName=DNS:%s,DNS:localhost" % host],
                   check=True, capture_output=True)
    if os.path.exists(store):
        os.remove(store)
    subprocess.run(["keytool", "-importcert", "-noprompt", "-alias", "central-stub", "-file", cert, "-keystore", store,
                    "-storetype", "PKCS12", "-storepass", "changeit"], check=True, capture_output=True)
    with open(os.path.join(state_dir, "hosts"), "w") as handle:
        handle.write("127.0.0.1 %s\n127.0.0.1 localhost\n" % host)
    return key, cert, store


def main():
    parser = argparse.ArgumentParser(description=__doc__.split("\n")[0])
    parser.add_argument("--host", default="api.vocabapp.example", help="host name of the app's configured base URL")
    parser.add_argument("--bind", default="127.0.0.1")
    parser.add_argument("--port", type=int, default=443)
    parser.add_argument("--state-dir", default="target/central-stub")
    args = parser.parse_args()
    os.makedirs(args.state_dir, exist_ok=True)
    key, cert, store = make_certificate(args.state_dir, args.host)
    Handler.state = State(args.state_dir, args.host)
    Handler.admin_key = secrets.token_hex(16)
    with open(os.path.join(args.state_dir, "admin-key"), "w") as handle:
        handle.write(Handler.admin_key)
    open(os.path.join(args.state_dir, "outbox.jsonl"), "w").close()
    server = ThreadingHTTPServer((args.bind, args.port), Handler)
    server.daemon_threads = True
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    server.socket = context.wrap_socket(server.socket, server_side=True)

    def watch_stdin():
        while sys.stdin.buffer.read(4096):
            pass
        os._exit(0)

    threading.Thread(target=watch_stdin, daemon=True).start()
    print(json.dumps({"ready": True, "host": args.host, "port": args.port, "stateDir": os.path.abspath(args.state_dir),
                      "trustStore": os.path.abspath(store), "hostsFile": os.path.abspath(os.path.join(args.state_dir, "hosts"))}), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
